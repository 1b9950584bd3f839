/*
 * Adds nothing to TicketState: the type alone marks the state, and both dates are passed up
 * unchanged.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket valid now, until its end.
 */
public final class ActiveTicketState extends TicketState {
    public ActiveTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
