/*
 * Adds no state of its own; the start and end dates go straight to TicketState.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket bought moments ago, valid after the purchase offset.
 */
public final class PurchasePendingTicketState extends TicketState {
    public PurchasePendingTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
