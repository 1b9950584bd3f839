/*
 * Static helpers for ticket list rows. createHolder looks up the title and validity views once.
 * bind fills them from the ticket's metadata and sets the row's click action. A tap records a
 * tracking event with the purchase id, then opens the ticket activity.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.tracking.TrackingManager;
import de.tickeos.mobile.android.R;

/**
 * Binds a ticket to its row: its title and validity (with the state of its template); a tap opens
 * the ticket's screen.
 */
public final class TicketRowBinder {
    private TicketRowBinder() {
    }

    public static TicketRowHolder createHolder(View view, TicketListListener listener) {
        return new TicketRowHolder(view, view.findViewById(R.id.tickeos_ticket_row_title),
                view.findViewById(R.id.tickeos_ticket_row_validity), listener);
    }

    public static void bind(Context context, TicketRowHolder holder, BaseTicketMeta ticketMeta, String trackingLabel,
                            TicketListListener listener) {
        holder.title.setText(ticketMeta.getTitle());
        // Status texts replace the validity: loading is checked first, then a download error. A
        // ticket that is loading and has failed therefore shows the loading text.
        String validity = ticketMeta.getValidDatetimeString();
        if (ticketMeta.isLoading()) {
            validity = context.getString(R.string.tickeos_ticket_row_loading);
        } else if (ticketMeta.hasDownloadError()) {
            validity = context.getString(R.string.tickeos_ticket_row_download_error);
        }
        holder.validity.setText(validity);
        holder.row.setOnClickListener(v -> {
            TrackingManager.getInstance().trackListItemEvent(trackingLabel, ticketMeta.getPurchaseId());
            // The activity is named by a string, so renaming that class is not caught at compile
            // time; the purchase id goes under the "ticket" extra.
            context.startActivity(new Intent().setClassName(context, "de.rendavia.mticket.ticket.TickeosTicketActivity")
                    .putExtra("ticket", ticketMeta.getPurchaseId()));
        });
    }
}
