/*
 * Holds the session's cart as a chain from CartSessionHolder through CartManager and CartData to
 * Cart. Each level creates the next once, at construction, so every reader going through one
 * holder shares the same lists and map. The Cart keeps its products, backend price, vouchers,
 * consents and a free-form attribute map that follows the chosen payment method.
 */
package talnolor

import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.model.consent.Consent
import de.rendavia.mticket.model.payment.PaymentMethod
import java.math.BigDecimal

/**
 * The customer's cart in this app session.
 */
class CartSessionHolder {
    val cartManager = CartManager()
}

/** Keeps the cart's data. */
class CartManager {
    val cartData = CartData()
}

/** The cart and what goes with it. */
class CartData {
    val cart = Cart()
}

/**
 * The products in the cart, its price as the backend computed it, its vouchers and consents, and
 * the payment method chosen for it (also its attribute "id").
 */
class Cart {
    val products: MutableList<CartProduct> = mutableListOf()
    var totalPrice: BigDecimal? = null
    val vouchers: MutableList<String> = mutableListOf()
    val consents = Consents()
    val attributes: MutableMap<String, Any?> = mutableMapOf()
    var payment: PaymentMethod? = null
        set(value) {
            // The backing field is written first, then attributes is updated. Clearing payment
            // stores null under "id"; it does not remove the key.
            field = value
            attributes["id"] = value?.id
        }

    fun hasVoucher(): Boolean = vouchers.isNotEmpty()

    /** The cart's product with the product id, null when the cart has none. */
    fun getProductById(productId: String): CartProduct? = products.firstOrNull { it.productIdentifier?.id == productId }
}

/** The consents that the cart's checkout asks for. */
class Consents {
    val list: MutableList<Consent> = mutableListOf()
}
