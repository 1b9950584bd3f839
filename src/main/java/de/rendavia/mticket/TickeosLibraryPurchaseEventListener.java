/*
 * Two callbacks without arguments, one for each way a purchase ends.
 */
package de.rendavia.mticket;

/**
 * Is told when a purchase has been made, or when it was interrupted before its tickets came.
 */
public interface TickeosLibraryPurchaseEventListener {
    void onPurchaseFinished();

    void onPurchaseInterrupted();
}
