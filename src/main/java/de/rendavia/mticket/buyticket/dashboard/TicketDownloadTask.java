/*
 * Searches the store's valid tickets on a worker thread for the given purchase id and, on the main
 * thread, passes a match to onTicketMetaUpdated.
 */
package de.rendavia.mticket.buyticket.dashboard;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.ticket.TicketStore;

/**
 * Loads the stored ticket whose template has just been downloaded and hands it on.
 */
public class TicketDownloadTask extends AsyncTask<Void, Void, BaseTicketMeta> {
    private final TicketMetaUpdateListener listener;
    private final Context context;
    private final String purchaseId;

    public TicketDownloadTask(TicketMetaUpdateListener listener, Context context, String purchaseId) {
        this.listener = listener;
        this.context = context;
        this.purchaseId = purchaseId;
    }

    @Override
    protected BaseTicketMeta doInBackground(Void... voids) {
        // Only tickets still valid now are searched, so an expired ticket is not found; the first
        // match wins.
        for (BaseTicketMeta meta : TicketStore.getInstance(context).getTicketMetas(Clock.currentTimeMillis(), false)) {
            if (meta.getPurchaseId().equals(purchaseId)) {
                return meta;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(BaseTicketMeta ticketMeta) {
        // With no match, the listener is not called at all.
        if (ticketMeta != null) {
            listener.onTicketMetaUpdated(ticketMeta);
        }
    }
}
