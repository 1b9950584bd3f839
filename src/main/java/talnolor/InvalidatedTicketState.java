package talnolor;

import java.util.Date;

/**
 * A ticket invalidated by the backend.
 */
public final class InvalidatedTicketState extends TicketState {
    public InvalidatedTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
