/*
 * Widget provider for the products list widget, declared as widget type 2. Static helpers let
 * other code refresh the list or start a background rebuild through ProductsWidgetUpdateService.
 * The rebuild only starts when at least one widget of this kind exists and the user is logged in.
 * Its broadcast intent carries the update action and the widget type. Row taps arrive in
 * onItemClick, which reads the extras written by ProductsRemoteViewsFactory and opens the matching
 * product, favorite or personal top seller screen.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.x.WidgetData;
import de.tickeos.mobile.android.R;

public class ProductsAppWidgetProvider extends BaseAppWidgetProvider {

    public static final String TAG = "ProductsAppWidgetProvider";
    /**
     * Action and extra keys are prefixed with the class name so they cannot clash with keys from
     * other components.
     */
    public static final String ACTION_UPDATE_WIDGET = ProductsAppWidgetProvider.class.getName() + ".UPDATE_WIDGET";
    public static final String EXTRA_ITEM_TYPE = ProductsAppWidgetProvider.class.getName() + ".ITEM_TYPE";
    public static final String EXTRA_OBJECT_IDENTIFIER = ProductsAppWidgetProvider.class.getName() + ".OBJECT_IDENTIFIER";
    public static final String EXTRA_OBJECT_ID = ProductsAppWidgetProvider.class.getName() + ".OBJECT_ID";
    public static final String EXTRA_DATA = ProductsAppWidgetProvider.class.getName() + ".DATA";

    public static void refreshProductsList(final Context context) {
        BaseAppWidgetProvider.refreshList(context, ProductsAppWidgetProvider.class);
    }

    /**
     * Returns true only when the background rebuild was started. It returns false when no products
     * widget is placed or when the user is logged out, and in that case nothing is queued.
     */
    public static boolean updateProducts(final Context context) {
        if (BaseAppWidgetProvider.getWidgetIds(context, ProductsAppWidgetProvider.class).length <= 0) {
            return false;
        }

        if (!BackendManager.getInstance().isLoggedIn()) {
            return false;
        }

        ProductsWidgetUpdateService.start(context);
        return true;
    }

    @NonNull
    @Override
    public PendingIntent createPendingIntentForBroadcast(final Context context) {
        Intent intent = new Intent(context, ProductsAppWidgetProvider.class);
        // Widget type 2 matches getType, so the receiver can tell this provider's update request
        // apart from the tickets widget.
        intent.putExtra(ProductsWidgetUpdateService.EXTRA_WIDGET_TYPE, 2);
        intent.setAction(ACTION_UPDATE_WIDGET);
        // A fixed request code, distinct from the one TicketsAppWidgetProvider uses.
        // FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and refresh its extras.
        return PendingIntent.getBroadcast(context, -531496958, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public RemoteViews onCreateViews(final Context context, final WidgetData data) {
        RemoteViews rv = super.onCreateViews(context, data);

        // Replaces the empty-state text from the base views with a products-specific message.
        rv.setTextViewText(R.id.tickeos_tv_empty, context.getText(R.string.tickeos_widget_empty_products));
        return rv;
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);

        // The list is refreshed first so the widget shows the stored items at once, and the
        // rebuild that follows then replaces them.
        refreshProductsList(context);
        updateProducts(context);
    }

    @Override
    public void onItemClick(final Context context, final Intent data) {
        // A missing type yields -1, which reaches the default branch and opens nothing.
        int itemType = data.getIntExtra(EXTRA_ITEM_TYPE, -1);

        String idStr = data.getStringExtra(EXTRA_OBJECT_IDENTIFIER);
        // Rows of type 2 and 3 carry no identifier extra, so idStr is null there and Gson returns
        // null for productId, which only the type 1 branch uses.
        ProductIdentifier productId = GsonHolder.getGson().fromJson(idStr, ProductIdentifier.class);

        long objectId = data.getLongExtra(EXTRA_OBJECT_ID, -1L);
        String extra = data.getStringExtra(EXTRA_DATA);

        TickeosIntentBuilder builder = new TickeosIntentBuilder();

        // The cases follow the item types assigned by ProductsWidgetUpdateService: 1 top seller, 2
        // favorite and 3 personal top seller.
        switch (itemType) {
            // top seller
            case 1:
                builder.privShowProduct(productId, null, "widget");
                break;

            // favorite
            case 2:
                builder.privShowWidgetFavorite(objectId, extra);
                break;

            // personal top seller
            case 3:
                builder.privShowWidgetPersonalTopSeller(objectId, extra);
                break;

            default:
                return;
        }

        Intent intent = builder.create(context);
        // NEW_TASK is required because the activity starts from a broadcast context, and CLEAR_TOP
        // brings an existing instance of the target to the front instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getType() {
        return 2;
    }
}
