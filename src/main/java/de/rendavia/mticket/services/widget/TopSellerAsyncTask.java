/*
 * Loads the top-seller products off the main thread for a caller that receives them through
 * TopSellerCallback. The background step reads the cached categories JSON from preferences and
 * parses it with Gson. It then finds the entries that match the top-seller identifier and turns
 * each into a Product through LabelFactory. onPostExecute hands the resulting list, which may be
 * empty, to the callback on the main thread.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.ProductIdentifierUtils;
import de.rendavia.mticket.model.product.list.category.TopSellerIdentifier;
import de.rendavia.mticket.storage.product.LabelFactory;
import de.rendavia.mticket.request.manifest.CategoriesResponse;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TopSellerAsyncTask extends AsyncTask<Void, Void, List<Product>> {

    public static final String TOPSELLER_TYPE = "tickeos";
    public static final String TOPSELLER_ID = "topseller";

    public TopSellerCallback topSellerCallback;
    /**
     * Held weakly so that a pending task does not keep the context alive.
     */
    public WeakReference<Context> applicationContext;

    public TopSellerAsyncTask(TopSellerCallback topSellerCallback, Context context) {
        this.topSellerCallback = topSellerCallback;
        applicationContext = new WeakReference<>(context);
    }

    private List<ProductIdentifier> getServerTopSellerProductIdentifier() {
        // Reads the categories tree JSON stored under CATEGORIES_TREE; a null parse result gives
        // an empty list.
        String categoriesTreeJson = PrefsUtil.getString(applicationContext.get(), MobileShopPrefKey.CATEGORIES_TREE, "");
        CategoriesResponse categoriesResponse = GsonHolder.getGson().fromJson(categoriesTreeJson, CategoriesResponse.class);
        if (categoriesResponse == null) {
            return new ArrayList<>();
        }

        // Matches category entries against id "topseller" with type "tickeos" and turns the
        // matches into product identifiers.
        return ProductIdentifierUtils.toProductIdentifiers(ProductIdentifierUtils.findIdentifiers(categoriesResponse.getCategories(), new TopSellerIdentifier(TOPSELLER_ID, TOPSELLER_TYPE)));
    }

    private List<Product> getTopSellerProducts() {
        List<ProductIdentifier> products = getServerTopSellerProductIdentifier();

        List<Product> topSellers = new ArrayList<>();

        LabelFactory labelFactory = new LabelFactory(DatabaseProvider.getInstance(applicationContext.get()));

        for (ProductIdentifier productIdentifier : products) {
            Product product = labelFactory.createProduct(productIdentifier);
            // Identifiers that LabelFactory cannot turn into a product are skipped, so the result
            // can be shorter than the identifier list.
            if (product != null) {
                topSellers.add(product);
            }
        }
        return topSellers;
    }

    @Override
    public List<Product> doInBackground(Void... params) {
        return getTopSellerProducts();
    }

    @Override
    public void onPostExecute(List<Product> topSellerProducts) {
        super.onPostExecute(topSellerProducts);
        // Called on the main thread after doInBackground, with the list it returned.
        topSellerCallback.onTopSellerLoaded(topSellerProducts);
    }
}
