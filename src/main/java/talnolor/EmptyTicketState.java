/*
 * A TicketState subtype with no data of its own; only its type sets it apart, and it keeps the
 * parent's dates.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket without a state to show.
 */
public final class EmptyTicketState extends TicketState {
    public EmptyTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
