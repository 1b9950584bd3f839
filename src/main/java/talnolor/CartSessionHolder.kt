package talnolor

import de.rendavia.mticket.model.cart.CartProduct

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

/** The products in the cart. */
class Cart {
    val products: MutableList<CartProduct> = mutableListOf()
}
