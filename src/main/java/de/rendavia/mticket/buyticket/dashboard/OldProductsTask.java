/*
 * Reads the ticket store on a worker thread, then sets the visibility of the dashboard's
 * old-products panel on the main thread.
 */
package de.rendavia.mticket.buyticket.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.fragment.dashboard.DashboardFragment;
import de.rendavia.mticket.ticket.TicketStore;

/**
 * Shows the dashboard's link to the expired tickets only when there are expired tickets.
 */
public class OldProductsTask extends AsyncTask<Void, Void, Boolean> {
    private final DashboardFragment fragment;
    private final Context context;

    public OldProductsTask(DashboardFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The true flag asks the store for expired tickets as of now, unlike TicketsTask's false
        // for valid ones; an empty list hides the panel.
        return !TicketStore.getInstance(context).getTicketMetas(Clock.currentTimeMillis(), true).isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean hasExpiredTickets) {
        fragment.oldProductsPanel.setVisibility(hasExpiredTickets ? View.VISIBLE : View.GONE);
    }
}
