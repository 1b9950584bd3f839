/*
 * A ticket state whose start and end dates are passed unchanged to TicketState.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket bought, valid from a later time.
 */
public final class NotYetValidTicketState extends TicketState {
    public NotYetValidTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
