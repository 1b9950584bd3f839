/*
 * Passes both dates unchanged to TicketState and adds no state or behaviour.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket valid for its return trip.
 */
public final class ReturnTripTicketState extends TicketState {
    public ReturnTripTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
