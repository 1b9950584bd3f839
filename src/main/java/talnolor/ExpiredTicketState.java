/*
 * A TicketState subtype with no behaviour of its own; it is distinguished from other states by its
 * type.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket past its validity.
 */
public final class ExpiredTicketState extends TicketState {
    public ExpiredTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
