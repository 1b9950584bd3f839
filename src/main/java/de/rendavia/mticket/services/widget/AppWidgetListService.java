/*
 * Builds the list factory for one placed widget. It initialises the app, reads the widget's stored
 * state by the id in the intent, and picks a factory by that state's type. The tickets factory
 * serves the tickets provider's type and the products factory every other type.
 */
package de.rendavia.mticket.services.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViewsService;

import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.model.x.WidgetData;
import de.tickeos.mobile.android.R;

/**
 * The rows of a shop widget's list (BaseTicketWidgetProvider.createListViews): the tickets or the
 * products, by the type of the widget's provider, in the shop's theme.
 */
public class AppWidgetListService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Called before the peer touches the database.
        AppInitializer.initialize(this);
        AppWidgetPeer peer = new AppWidgetPeer(this);
        WidgetData data = peer.queryById(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        // Both factories get this themed context, not the service itself.
        Context context = new ContextThemeWrapper(this, R.style.ThemeDefault);
        // The type is compared with a new provider instance's getType.
        if (data.getType() == new TicketsAppWidgetProvider().getType()) {
            return new TicketsRemoteViewsFactory(context, peer, data);
        }
        return new ProductsRemoteViewsFactory(context, peer, data);
    }
}
