package talnolor;

import java.util.Date;

/**
 * What a ticket's display shows at a time, between the state's two dates. A state with an end date
 * lasts only until then; one without stays until the ticket changes.
 */
public abstract class TicketState {
    private final Date startDate;
    private final Date endDate;

    protected TicketState(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final boolean isTemporary() {
        return endDate != null;
    }
}
