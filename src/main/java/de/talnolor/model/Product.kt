package de.talnolor.model

/** A product: the line that a journey runs as, with its class bits and signet. */
data class Product(val name: String?, val productClass: Int, val icon: Icon, val lineStatus: LineStatus? = null, private val operatorInfo: ProductOperator? = null) {
    /** The company that runs the line; null when the server does not name it. */
    fun getOperator(): ProductOperator? = operatorInfo

    /** How far the product's markers lie above others on the map (none: the server gives no order). */
    val zIndexOffset: Float get() = 0f
}
