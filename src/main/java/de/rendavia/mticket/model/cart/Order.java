/*
 * Immutable holder of the cart that an order is placed for.
 */
package de.rendavia.mticket.model.cart;

import talnolor.Cart;

/**
 * An order in the making: the cart that it buys.
 */
public class Order {
    private final Cart cart;

    public Order(Cart cart) {
        this.cart = cart;
    }

    public Cart getCart() {
        return cart;
    }
}
