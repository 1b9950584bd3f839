package de.talnolor.model

/** A product: the line that a journey runs as, with its class bits and signet. */
data class Product(val name: String?, val productClass: Int, val icon: Icon, val lineStatus: LineStatus? = null)
