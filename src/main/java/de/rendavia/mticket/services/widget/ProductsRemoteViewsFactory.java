/*
 * Row adapter for the products widget, which turns stored widget items into clickable rows. On
 * each data change it first runs the base refresh for layout size and colors. It then loads all
 * stored items ordered by their position column, or an empty list when the user is logged out.
 * Every row shows a title, an optional styled description and a visible buy button. A fill-in
 * intent carries the item's type and id so that ProductsAppWidgetProvider.onItemClick can open the
 * right screen.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RemoteViews;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.x.WidgetData;
import de.rendavia.mticket.model.x.WidgetItem;
import de.tickeos.mobile.android.R;

import java.util.Collections;
import java.util.List;

public class ProductsRemoteViewsFactory extends BaseRemoteViewsFactory {
    public static final String TAG = "ProductsRemoteViewsFactory";

    public final AppWidgetItemPeer mDataPeer;

    /**
     * Filled by onDataSetChanged; getCount and getViewAt read it afterwards.
     */
    public List<WidgetItem> mData;

    public ProductsRemoteViewsFactory(final Context context, final AppWidgetPeer widgetPeer, final WidgetData widgetData) {
        super(context, widgetPeer, widgetData);

        mDataPeer = new AppWidgetItemPeer(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // The base call supplies the row layout for the current size mode and the themed button
        // background.
        RemoteViews rv = super.getViewAt(position);

        // A position past the end of the list yields the bare styled row with no content or click
        // intent.
        if (mData.size() > position) {
            WidgetItem item = mData.get(position);

            rv.setTextViewText(R.id.tv_title, item.getTitle());

            if (item.getDescription() != null) {
                SpannableString description = new SpannableString(item.getDescription());
                // Both spans cover the whole text: the shared span shrinks it and the themed color
                // span recolors it.
                description.setSpan(SPAN_DESC, 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.setSpan(mSpanTextDesc, 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rv.setTextViewText(R.id.tv_description, description);
                rv.setViewVisibility(R.id.tv_description, View.VISIBLE);
            } else {
                // Hiding the view with GONE removes its space, so rows without a description
                // collapse to the title.
                rv.setViewVisibility(R.id.tv_description, View.GONE);
            }

            // Status text and icon are always cleared and hidden, because product rows show no
            // status.
            rv.setTextViewText(R.id.tv_status, null);

            rv.setViewVisibility(R.id.tv_status, View.GONE);
            rv.setViewVisibility(R.id.img_status, View.GONE);

            rv.setViewVisibility(R.id.btn_buy, View.VISIBLE);

            // The fill-in intent's extras are merged into the widget's click template and read
            // back by ProductsAppWidgetProvider.onItemClick.
            Intent fillIn = new Intent();
            fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_ITEM_TYPE, item.getType());
            // 2 = favorite, 3 = personal top seller, otherwise top seller
            if (item.getType() == 2) {
                fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_OBJECT_ID, item.getId());
            } else if (item.getType() == 3) {
                // Personal top sellers supply their id through getIdFor with a context rather than
                // through getId.
                fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_OBJECT_ID, item.getIdFor(mContext));
            } else {
                // Top sellers pass the product identifier string, which onItemClick parses back
                // into a ProductIdentifier with Gson.
                fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_OBJECT_IDENTIFIER, item.getIdentifier().getIdentifier());
            }
            fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_DATA, item.getData());
            rv.setOnClickFillInIntent(R.id.tickeos_widget_listrow, fillIn);
        }

        return rv;
    }

    @Override
    public void onDataSetChanged() {
        // The base refresh runs first so that mSizeMode and mSpanTextDesc are current before any
        // row is built.
        super.onDataSetChanged();

        if (BackendManager.getInstance().isLoggedIn()) {
            // Items come back sorted by the stored position column, which the update service
            // assigns in insertion order.
            mData = mDataPeer.queryAll(null, true, "position");
        } else {
            mData = Collections.emptyList();
        }
    }
}
