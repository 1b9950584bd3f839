/*
 * Base for a ticket's display states, each holding an optional start date and end date. The same
 * two dates serve the header's elapsed time, its countdown and the displayed validity end, so all
 * three move together. The header layout is chosen by the subclass type and then merged with the
 * global layout, element by element.
 */
package talnolor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

    /** The end of the state, which the header's countdown counts to. */
    public final Date getCountdownDate() {
        return endDate;
    }

    /** The start of the state, which the header's time counts from. */
    public final Date getReferenceDate() {
        return startDate;
    }

    /** Until when the ticket is shown in this state; null when the state does not end. */
    public final Date getValidityEnd() {
        return endDate;
    }

    /** Whether the ticket can be activated now: an active ticket with an activation and no return trip yet. */
    public final boolean isActivatable(Ticket ticket) {
        // The checks run in order, so a null ticket or one without an activation stops before
        // getActivation is called.
        return this instanceof ActiveTicketState && ticket != null && ticket.hasActivation()
                && ticket.getActivation().isActivatable() && !ticket.hasReturnTrip();
    }

    public final HeaderItem getHeaderStyle(HeaderBase header) {
        // Only a HeaderTwoDto works here; any other HeaderBase fails the cast with a
        // ClassCastException.
        return getHeaderLayout((HeaderTwoDto) header);
    }

    /**
     * The header's layout for this state: valid (active, return trip, grace period), warn (purchase
     * pending), future (not yet valid) or invalid (the others), else the global one; an inherit
     * element stands for the global layout's element at the same place.
     */
    public final HeaderItem getHeaderLayout(HeaderTwoDto header) {
        HeaderItem global = header.getGlobal();
        // The subclass decides: the three valid states share one layout, and any state not named
        // here gets the invalid one.
        HeaderItem item = this instanceof ActiveTicketState || this instanceof ReturnTripTicketState || this instanceof GracePeriodTicketState
                ? header.getValid() : this instanceof PurchasePendingTicketState ? header.getWarn()
                : this instanceof NotYetValidTicketState ? header.getFuture() : header.getInvalid();
        // When the state has no layout of its own, the global layout is returned whole, without
        // merging.
        if (item == null) {
            return global;
        }
        List<HeaderRow> rows = null;
        if (item.getRows() != null) {
            rows = new ArrayList<>();
            for (int r = 0; r < item.getRows().size(); r++) {
                HeaderRow row = item.getRows().get(r);
                List<HeaderElement> columns = new ArrayList<>();
                for (int c = 0; c < row.getColumns().size(); c++) {
                    HeaderElement column = row.getColumns().get(c);
                    // An inherit element is replaced only when the global layout has an element at
                    // the same row and column, else it stays as it is; e.g. row 1, column 2 needs
                    // a global row 1 with at least three columns.
                    boolean inherited = column instanceof InheritComponent && global.getRows() != null && r < global.getRows().size()
                            && c < global.getRows().get(r).getColumns().size();
                    columns.add(inherited ? global.getRows().get(r).getColumns().get(c) : column);
                }
                // Each row keeps its own height and background; only its elements are merged.
                rows.add(new HeaderRow(row.getHeight(), row.getBackground(), columns));
            }
        }
        // Rows stay null when the state's layout has none; its background is swapped for the
        // global one only when it is an inherit element.
        return new HeaderItem(item.getBackground() instanceof InheritComponent ? global.getBackground() : item.getBackground(), rows);
    }
}
