/*
 * Background job that rebuilds the products widget's stored items. The static start call sets up
 * shared peers and a themed context, then enqueues the work. onHandleWork posts the rebuild to the
 * main thread, where it records the uptime, collects favorites and then personal top sellers, and
 * persists the result. When neither source adds an item, an asynchronous top-seller load is
 * started, and its callback appends top sellers and persists again. mPos and mWidgetItems are
 * shared between the first pass and that callback, so positions continue across both.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.JobIntentService;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ProductDescriptor;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.product.Favorite;
import de.rendavia.mticket.model.product.PersonalTopSeller;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.x.WidgetItem;
import de.rendavia.mticket.storage.product.FavoriteColumns;
import de.rendavia.mticket.storage.product.LabelFactory;
import de.rendavia.mticket.storage.product.PersonalTopSellerColumns;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProductsWidgetUpdateService extends JobIntentService implements TopSellerCallback {

    public static final String TAG = "ProductsWidgetUpdateService";

    public static final int JOB_ID = 5555;

    public static final String ACTION_STATE_CHANGE = ProductsWidgetUpdateService.class.getName() + ".STATE_CHANGE";
    public static final String EXTRA_WIDGET_TYPE = ProductsWidgetUpdateService.class.getName() + ".WIDGET_TYPE";

    /**
     * Upper bound on the combined number of favorites, personal top sellers and top sellers placed
     * in the widget.
     */
    public static final int MAX_ITEMS = 10;

    /**
     * Static peers are created once by init and shared by every instance of the service.
     */
    public static AppWidgetItemPeer mItemPeer;
    public static FavoriteColumns mFavoritePeer;
    public static PersonalTopSellerColumns mPersonalTopSellerPeer;
    public static LabelFactory mProductPeer;

    /**
     * A themed wrapper of the context given to init, used for the top-seller task and the personal
     * top seller id lookups.
     */
    public static Context mViewContext;

    public List<Favorite> mFavorites = new ArrayList<>();
    public List<PersonalTopSeller> mPersonalTopSellers;
    public final List<WidgetItem> mWidgetItems = new ArrayList<>();

    /**
     * The position the next added item receives, and the running item count checked against
     * MAX_ITEMS.
     */
    public int mPos = 0;

    public List<Product> mTopseller = new ArrayList<>();

    private void createItems() {
        // Favorites are read even when the feature is disabled; they are kept in mFavorites for
        // the cart product lookup.
        List<Favorite> favorites = mFavoritePeer.getAll();
        mPos = 0;
        mWidgetItems.clear();
        // top sellers are only loaded when no favorites or personal top sellers were added
        boolean loadTopSellers = true;

        ProductDescriptor product;
        if (BackendManager.getInstance().isFavoritesEnabled()) {

            for (Favorite favorite : favorites) {
                product = ProductDescriptor.fromFavorite(favorite);
                String description = null;
                if (product != null) {
                    description = product.getDescription();
                }

                // Favorites become items of type 2 that carry the favorite id as a string.
                WidgetItem item = new WidgetItem(-1L, mPos, 0, 2, String.valueOf(favorite.getId()), null, favorite.getTitle(), description);
                mWidgetItems.add(item);

                // With 12 favorites the loop stops after 10 items with mPos at 10, so personal top
                // sellers and top sellers are skipped.
                if (++mPos >= MAX_ITEMS) {
                    loadTopSellers = false;
                    break;
                }
                // Any single favorite or personal top seller turns off the top-seller fallback.
                loadTopSellers = false;
            }
        }

        if (mPos < MAX_ITEMS && BackendManager.getInstance().isPersonalTopSellerEnabled()) {
            List<PersonalTopSeller> personalTopSellerList = mPersonalTopSellerPeer.getAll();

            for (PersonalTopSeller personalTopSeller: personalTopSellerList) {

                WidgetItem item = new WidgetItem(-1L, mPos, 0, 3, String.valueOf(personalTopSeller.getId()), null,
                        personalTopSeller.getTitle(), personalTopSeller.getDescription());
                mWidgetItems.add(item);


                if (++mPos >= MAX_ITEMS) {
                    loadTopSellers = false;
                    break;
                }
                loadTopSellers = false;
            }
            mPersonalTopSellers = personalTopSellerList;

        }

        // The load runs asynchronously: top sellers arrive later through onTopSellerLoaded, after
        // the first performProductsUpdate has already run on an empty list.
        if (mPos < MAX_ITEMS && loadTopSellers) {
            TopSellerAsyncTask topSellerAsyncTask = new TopSellerAsyncTask(this, mViewContext);
            topSellerAsyncTask.execute();
        }

        mFavorites = favorites;
    }

    /**
     * Returns null for top seller items and for ids that match nothing. When several entries
     * match, the last match wins.
     */
    private CartProduct getCartProductByPos(int pos) {
        CartProduct cartProduct = null;
        WidgetItem item = mWidgetItems.get(pos);

        if (item.getType() == 2) {
            for (Favorite favorite : mFavorites) {
                if (favorite.getId() == item.getId()) {
                    cartProduct = favorite.getCartProduct();
                }
            }
        } else if (item.getType() == 3) {
            for (PersonalTopSeller personalTopSeller : mPersonalTopSellers) {
                if (personalTopSeller.getId() == item.getIdFor(mViewContext)) {
                    cartProduct = personalTopSeller.getCartProduct();
                }
            }
        }

        return cartProduct;
    }

    public static void init(Context context) {
        // The themed context is rebuilt on each call, while each peer is only created if it is
        // still null.
        mViewContext = new ContextThemeWrapper(context, R.style.ThemeDefault);

        if (mItemPeer == null) {
            mItemPeer = new AppWidgetItemPeer(context);
        }


        if (mFavoritePeer == null) {
            mFavoritePeer = new FavoriteColumns(DatabaseProvider.getInstance(context));
        }

        if (mPersonalTopSellerPeer == null) {
            mPersonalTopSellerPeer = new PersonalTopSellerColumns(DatabaseProvider.getInstance(context));
        }

        if (mProductPeer == null) {
            mProductPeer = new LabelFactory(DatabaseProvider.getInstance(context));
        }
    }

    private boolean performProductsUpdate() {
        // With no items, every stored row is deleted and the widget refreshed. This is also the
        // first pass on the top-seller path, before the callback refills the list.
        if (mWidgetItems.isEmpty()) {
            mItemPeer.deleteAll(null, true);
            updateList();
            return false;
        }

        // drop favorites and personal top sellers without a cart product; top sellers (type 1) stay
        for (int i = 0; i < mWidgetItems.size(); ++i) {
            if (getCartProductByPos(i) == null && mWidgetItems.get(i).getType() != 1) {
                mWidgetItems.remove(i--);
            }
        }

        mItemPeer.replaceList(mWidgetItems);

        for (int i = 0; i < mWidgetItems.size(); ++i) {
            // updateItem always returns true in the shown code, so the loop visits every remaining
            // item.
            if (!updateItem(i, mWidgetItems.get(i))) {
                break;
            }
        }


        updateList();
        return false;
    }

    public static void start(final Context context) {
        init(context);
        // The fixed JOB_ID groups all enqueued rebuilds under one job.
        enqueueWork(context, ProductsWidgetUpdateService.class, JOB_ID, new Intent(context, ProductsWidgetUpdateService.class));
    }


    private boolean updateItem(final int pos, WidgetItem item) {
        CartProduct cartProduct = getCartProductByPos(pos);

        // Gson writes the string "null" when no cart product exists, as for top sellers, and no
        // cart id is set then.
        String cartProductJson = GsonHolder.getGson().toJson(cartProduct, CartProduct.class);
        item.setProductJson(cartProductJson);

        if (cartProduct != null && cartProduct.getCartId() != null) {
            item.setCartId(cartProduct.getCartId().toString());
        }

        mItemPeer.insert(item);
        return true;
    }

    private void updateList() {
        ProductsAppWidgetProvider.refreshProductsList(this);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        LogCat.v(TAG, "onHandleWork()");

        // The rebuild is posted to the main looper, so onHandleWork returns right away and the
        // async top-seller load is started from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Stores the uptime at the start of this rebuild under WIDGET_UPDATE_UPTIME.
                PrefsUtil.put(ProductsWidgetUpdateService.this, MobileShopPrefKey.WIDGET_UPDATE_UPTIME,
                        SystemClock.uptimeMillis());

                createItems();
                performProductsUpdate();
            }
        });
    }

    @Override
    public void onTopSellerLoaded(List<Product> topSeller) {
        // Top sellers continue numbering from mPos and stop once the combined count reaches
        // MAX_ITEMS, and the list is then persisted again.
        mTopseller = topSeller;

        for (Product product : topSeller) {
            WidgetItem item = new WidgetItem(-1L, mPos, 0, 1, product.getProductIdentifier().getIdentifier(), null, product.getTicketName(), product.getTicketDescription());
            mWidgetItems.add(item);

            if (++mPos >= MAX_ITEMS) {
                break;
            }
        }
        performProductsUpdate();
    }

}
