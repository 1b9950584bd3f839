/*
 * A ticket state that only passes its start and end dates on to TicketState and adds nothing of
 * its own.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket past its validity but still shown as valid.
 */
public final class GracePeriodTicketState extends TicketState {
    public GracePeriodTicketState(Date startDate, Date endDate) {
        super(startDate, endDate);
    }
}
