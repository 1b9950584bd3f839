package talnolor;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider;
import de.rendavia.mticket.services.widget.TicketsAppWidgetProvider;
import de.tickeos.mobile.android.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shop's listeners of login and logout (told by the shop's session), among them the widgets'
 * one, and the widget updates that such events ask for.
 */
public final class LogoutListeners {
    public static final List<LogoutListener> listeners = new CopyOnWriteArrayList<>();

    /** Whether the shop's screens animate their transitions. */
    public static boolean animationsEnabled = true;

    private static BaseTicketWidgetProvider.AccountChangeListener widgetListener;

    private LogoutListeners() {
    }

    /**
     * Makes the shop ready in this process and has the widgets follow its events, once per process;
     * the listener takes the latest context.
     */
    public static synchronized void register(Context context) {
        AppInitializer.initialize(context);
        if (widgetListener == null) {
            widgetListener = new BaseTicketWidgetProvider.AccountChangeListener();
            listeners.add(widgetListener);
        }
        widgetListener.context = context.getApplicationContext();
    }

    /**
     * Asks the tickets widgets to reload their lists; redraw first draws them anew (their texts),
     * sync first has the tickets synced.
     */
    public static void requestPrimaryUpdate(Context context, boolean redraw, boolean sync) {
        if (redraw) {
            new TicketsAppWidgetProvider().updateWidgets(context, AppWidgetManager.getInstance(context),
                    BaseTicketWidgetProvider.getWidgetIds(context, TicketsAppWidgetProvider.class));
        }
        if (sync) {
            TicketSyncWorker.start(context);
        }
        TicketsAppWidgetProvider.updateTickets(context);
    }

    /**
     * Asks the products widgets to update: redraw draws them anew, reload has their rows built
     * again, sync first has the catalogue synced in the app's language.
     */
    public static void requestSecondaryUpdate(Context context, boolean redraw, boolean reload, boolean sync) {
        if (redraw) {
            new ProductsAppWidgetProvider().updateWidgets(context, AppWidgetManager.getInstance(context),
                    BaseTicketWidgetProvider.getWidgetIds(context, ProductsAppWidgetProvider.class));
        }
        if (sync) {
            ManifestSyncWorker.start(context, context.getString(R.string.eos_ms_tickeos_locale), false);
        }
        if (reload) {
            ProductsAppWidgetProvider.updateProducts(context);
        }
    }
}
