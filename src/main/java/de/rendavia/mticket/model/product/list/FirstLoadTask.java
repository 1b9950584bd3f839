/*
 * Reads all stored personal top sellers on AsyncTask's background thread. onPostExecute then hands
 * the list to the listener on the main thread. The database is reached through DatabaseProvider
 * with the given context, and the listener is called once per execution.
 */
package de.rendavia.mticket.model.product.list;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.buyticket.dashboard.TopSellerListener;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.PersonalTopSeller;
import de.rendavia.mticket.storage.product.PersonalTopSellerColumns;

import java.util.List;

/**
 * Loads the customer's personal top sellers, as the last sync stored them.
 */
public class FirstLoadTask extends AsyncTask<Void, Void, List<PersonalTopSeller>> {
    private final TopSellerListener listener;
    private final Context context;

    public FirstLoadTask(TopSellerListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected List<PersonalTopSeller> doInBackground(Void... voids) {
        // Builds a new columns helper on each run, so every execution reads what the database
        // holds at that time.
        return new PersonalTopSellerColumns(DatabaseProvider.getInstance(context)).getAll();
    }

    @Override
    protected void onPostExecute(List<PersonalTopSeller> personalTopSellers) {
        listener.renderTopSellers(personalTopSellers);
    }
}
