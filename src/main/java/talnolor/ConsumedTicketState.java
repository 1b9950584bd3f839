/*
 * The ticket state of a used-up ticket; its start and end dates go to TicketState.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket used up.
 */
public final class ConsumedTicketState extends TicketState {
    public ConsumedTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
