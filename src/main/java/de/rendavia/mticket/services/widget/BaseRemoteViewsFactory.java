/*
 * Base adapter that builds list rows for a home-screen widget's collection view. The constructor
 * keeps the peer and the widget id. Each onDataSetChanged reloads the widget's row from that peer
 * by id, resolves the themed description color into a span and turns the stored width into a size
 * mode. getViewAt then picks a row layout from that mode and styles the buy button, and subclasses
 * fill the row's content. onDataSetChanged must run before getViewAt, because mSizeMode and
 * mSpanTextDesc are only set there.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import de.rendavia.mticket.helper.ThemeAttributes;
import de.rendavia.mticket.model.x.WidgetData;
import de.tickeos.mobile.android.R;

public abstract class BaseRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public static final String TAG = "BaseRemoteViewsFactory";

    /**
     * One span instance shared by every row and subclass, shrinking description text to 78% of the
     * row's text size.
     */
    public static final RelativeSizeSpan SPAN_DESC = new RelativeSizeSpan(0.78F);

    /**
     * Width thresholds in dp that getSizeMode uses to choose among the three size modes.
     */
    public static final int WIDTH_LARGE_DP = 350;
    public static final int WIDTH_MEDIUM_DP = 250;

    /**
     * Larger values mean wider layouts, so getViewAt can compare with <= to fall through to
     * smaller rows.
     */
    public static final int SIZE_LARGE = 3;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_SMALL = 1;

    public final Context mContext;
    public final int mWidgetId;

    public final AppWidgetPeer mWidgetPeer;
    public WidgetData mWidgetData;

    /**
     * Set by onDataSetChanged and read by getViewAt to choose the row layout.
     */
    public int mSizeMode;

    public ForegroundColorSpan mSpanTextDesc;

    public BaseRemoteViewsFactory(Context context, AppWidgetPeer widgetPeer, WidgetData widgetData) {
        mContext = context;
        // The widget id is fixed here, so later refreshes keep querying the same widget even
        // though mWidgetData is replaced.
        mWidgetId = widgetData.getWidgetId();
        mWidgetPeer = widgetPeer;
        mWidgetData = widgetData;
    }

    @Override
    public void onCreate() {
        // nothing to do here
    }

    @Override
    public void onDataSetChanged() {
        // Reloads the widget record so a width change made since the last refresh is picked up.
        mWidgetData = mWidgetPeer.queryById(mWidgetId);

        // The color comes from the theme of mContext, so the description color follows whatever
        // theme that context carries.
        int color = ThemeAttributes.getColor(mContext, R.attr.tickeos_text_color_description);
        mSpanTextDesc = new ForegroundColorSpan(color);

        mSizeMode = getSizeMode(mWidgetData.getWidth());
    }

    @Override
    public RemoteViews getViewAt(int position) {
        int layout = R.layout.tickeos_row_widget;

        // Starts from the large layout and narrows it in two steps, so SIZE_SMALL passes both
        // checks and ends on the small layout, while SIZE_MEDIUM only passes the first.
        if (mSizeMode <= SIZE_MEDIUM) {
            layout = R.layout.tickeos_row_widget_medium;
        }

        if (mSizeMode <= SIZE_SMALL) {
            layout = R.layout.tickeos_row_widget_small;
        }

        RemoteViews rv = new RemoteViews(mContext.getPackageName(), layout);

        // The background is only overridden when the theme lookup returns a non-zero resource id;
        // otherwise the layout's own button background stays.
        int backgroundResId = ThemeAttributes.getResourceId(mContext, R.attr.tickeos_widget_button_background);
        if (backgroundResId != 0) {
            rv.setInt(R.id.btn_buy, "setBackgroundResource", backgroundResId);
        }

        return rv;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Maps a widget width in dp to a size mode, and treats a negative (unknown) width as large.
     * For example, 300 gives SIZE_MEDIUM, 350 gives SIZE_LARGE, 249 gives SIZE_SMALL and -1 gives
     * SIZE_LARGE.
     */
    public static int getSizeMode(int width) {
        if (width < 0 || width >= WIDTH_LARGE_DP) {
            return SIZE_LARGE;
        }

        if (width >= WIDTH_MEDIUM_DP) {
            return SIZE_MEDIUM;
        }

        return SIZE_SMALL;
    }
}
