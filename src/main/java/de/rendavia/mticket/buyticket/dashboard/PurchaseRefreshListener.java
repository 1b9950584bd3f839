/*
 * A single callback that carries no data about the purchase.
 */
package de.rendavia.mticket.buyticket.dashboard;

/**
 * Is told that a purchase changed the tickets that it shows.
 */
public interface PurchaseRefreshListener {
    void onPurchaseRefreshNeeded();
}
