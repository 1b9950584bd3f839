/*
 * Reads the tickets valid at the current time on a worker thread, then gives the same list first
 * to renderTicket and then to updateTicketListButton on the main thread.
 */
package de.rendavia.mticket.buyticket.dashboard;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.ticket.TicketStore;

import java.util.List;

/**
 * Loads the stored tickets that are still valid.
 */
public class TicketsTask extends AsyncTask<Void, Void, List<BaseTicketMeta>> {
    private final TicketMetasListener listener;
    private final Context context;

    public TicketsTask(TicketMetasListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected List<BaseTicketMeta> doInBackground(Void... voids) {
        // The false flag selects valid tickets; OldProductsTask passes true for expired ones.
        return TicketStore.getInstance(context).getTicketMetas(Clock.currentTimeMillis(), false);
    }

    @Override
    protected void onPostExecute(List<BaseTicketMeta> ticketMetas) {
        listener.renderTicket(ticketMetas);
        listener.updateTicketListButton(ticketMetas);
    }
}
