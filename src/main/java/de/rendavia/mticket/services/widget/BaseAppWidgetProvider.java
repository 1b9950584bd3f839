/*
 * Adapts the ticket widget base to the shop's own hooks. Each override forwards to an abstract or
 * overridable method here, so a subclass supplies the broadcast intent, the click handling, the
 * type and, if it wants, its own list views. The static refreshList pair marks the list view's
 * data changed, which makes the widgets' list factories reload.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import de.rendavia.mticket.model.x.WidgetData;
import de.tickeos.mobile.android.R;

import talnolor.BaseTicketWidgetProvider;

/**
 * The shop's widgets (tickets, products) on the ticket widget base: the reload button sends the
 * provider's broadcast, a tapped row goes to onItemClick, and the provider's type is its id.
 */
public abstract class BaseAppWidgetProvider extends BaseTicketWidgetProvider {

    /**
     * Has every placed widget of the provider reload its list.
     */
    public static void refreshList(Context context, Class<? extends BaseTicketWidgetProvider> providerClass) {
        // Resolves the provider's placed widget ids, then marks them all.
        refreshList(AppWidgetManager.getInstance(context), getWidgetIds(context, providerClass));
    }

    public static void refreshList(AppWidgetManager widgetManager, int[] widgetIds) {
        // Only the view with this id is marked changed.
        widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.tickeos_listview);
    }

    public abstract PendingIntent createPendingIntentForBroadcast(Context context);

    public abstract void onItemClick(Context context, Intent data);

    public abstract int getType();

    /**
     * Subclasses override this rather than createListViews. The default calls the base's
     * createListViews through super, so it does not loop back into the override below.
     */
    public RemoteViews onCreateViews(Context context, WidgetData data) {
        return super.createListViews(context, data);
    }

    @Override
    public RemoteViews createListViews(Context context, WidgetData state) {
        return onCreateViews(context, state);
    }

    @Override
    public PendingIntent createReloadIntent(Context context) {
        return createPendingIntentForBroadcast(context);
    }

    @Override
    public int getProviderId() {
        // The type doubles as the provider id, so providers need distinct types.
        return getType();
    }

    @Override
    public void handleListItemClick(Context context, Intent intent) {
        onItemClick(context, intent);
    }
}
