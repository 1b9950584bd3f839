/*
 * Runs the credit request on the AsyncTask worker thread and parses the answer's credits into cart
 * entries, then hands the list to the callback's onCreditsLoaded on the main thread. Every
 * exception inside the request and parsing is caught and logged, ending in an empty list.
 */
package de.rendavia.mticket.buyticket.dashboard;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.productlist.ProductsCallback;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.credit.CartEntry;
import de.rendavia.mticket.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the signed-in customer's credits (customer/credit, its "credits"); a failed request or an
 * answer without credits gives none.
 */
public class ProductsTask extends AsyncTask<Void, Void, List<CartEntry>> {
    private final ProductsCallback callback;
    private final Context context;

    public ProductsTask(ProductsCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected List<CartEntry> doInBackground(Void... voids) {
        try {
            // The anonymous RequestCallback only supplies execute; calling it runs the request
            // against the active backend's customer credit URL.
            JsonObject answer = new RequestCallback<JsonObject>(context) {
                @Override
                public JsonObject execute() throws java.io.IOException, de.rendavia.mticket.exception.HttpStatusException {
                    return GsonHolder.getGson().fromJson(request(BackendManager.getActiveBackend().getCustomerCreditUrl(), null, true), JsonObject.class);
                }
            }.execute();
            if (answer != null && answer.has("credits")) {
                // TypeToken keeps the element type List<CartEntry> for Gson, which a plain
                // List.class would lose.
                return GsonHolder.getGson().fromJson(answer.get("credits"), new TypeToken<List<CartEntry>>() { }.getType());
            }
        } catch (Exception e) {
            // IO, HTTP status and parse failures alike end here and fall through to the empty
            // list.
            LogCat.w("ProductsTask", "credits: " + e);
        }
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<CartEntry> credits) {
        callback.onCreditsLoaded(credits);
    }
}
