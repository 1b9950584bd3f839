/*
 * Holds a row's views and listener so binding needs no repeated view lookups; its fields are
 * package-private for TicketRowBinder.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a ticket row (R.layout.fragment_ticketlist_row).
 */
public class TicketRowHolder {
    final View row;
    final TextView title;
    final TextView validity;
    final TicketListListener listener;

    TicketRowHolder(View row, TextView title, TextView validity, TicketListListener listener) {
        this.row = row;
        this.title = title;
        this.validity = validity;
        this.listener = listener;
    }
}
