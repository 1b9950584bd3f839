/*
 * Ticket base whose display identifier is always the purchase id supplied by the subclass.
 */
package talnolor;

/**
 * A ticket of the customer, named by its purchase.
 */
public abstract class BaseTicket {
    public abstract String getPurchaseId();

    /**
     * What names the ticket for its screen: its purchase id.
     */
    public final String identifier() {
        return getPurchaseId();
    }
}
