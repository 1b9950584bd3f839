/*
 * Builds and refreshes home-screen list widgets for subclasses, which supply a provider id, a
 * reload intent and list-click handling. Each widget id has a WidgetData record in a lazily
 * created AppWidgetPeer store. updateWidgets and onAppWidgetOptionsChanged read or save that
 * record, then build views through createViews, which picks the empty layout or the list layout
 * from AppSession flags. onReceive routes boot, locale, reload, update and list-click broadcasts,
 * then hands the intent to the framework. The nested AccountChangeListener turns account, session,
 * locale and refresh events into widget updates.
 */
package talnolor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import de.rendavia.mticket.common.ConnectionListener;
import de.rendavia.mticket.common.RefreshListener;
import de.rendavia.mticket.model.x.WidgetData;
import de.rendavia.mticket.services.widget.AppWidgetPeer;
import de.rendavia.mticket.services.widget.BaseRemoteViewsFactory;
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider;
import de.rendavia.mticket.services.widget.TicketsAppWidgetProvider;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;
import de.tickeos.mobile.android.R;

/**
 * Base class for ticket widgets.
 */
public abstract class BaseTicketWidgetProvider extends AppWidgetProvider {

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Get ids of all widgets of the given provider class.
     *
     * @param context The context.
     * @param widgetProviderClass The class of the widget provider.
     * @return An integer array with all widget ids.
     */
    public static int[] getWidgetIds(Context context, Class<? extends BaseTicketWidgetProvider> widgetProviderClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ComponentName pairs this app's package with the given class, so only widgets of that
        // provider are returned.
        return appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetProviderClass));
    }

    /**
     * Created on first use by updateWidgets, onAppWidgetOptionsChanged, onRestored or onDeleted,
     * then reused by later calls on the same provider instance.
     */
    public AppWidgetPeer mStore;

    /**
     * @return A pending intent that is fired when the reload button is clicked.
     */
    public abstract PendingIntent createReloadIntent(Context context);

    /**
     * Returns the int-id of the widget provider. This value will be used
     * to associate {@link WidgetData}s with widget providers.
     */
    public abstract int getProviderId();

    /**
     * Will be called, when a click event occurred in the ListView of the widget.
     */
    public abstract void handleListItemClick(Context context, Intent intent);

    /**
     * The empty layout is used unless AppSession reports widget content as available or cached.
     * The check runs on every update and resize, so the layout follows that state on the next call
     * after it changes.
     */
    public final RemoteViews createViews(Context context, WidgetData state) {
        if (AppSession.getInstance().isWidgetContentAvailable() || AppSession.getInstance().isWidgetContentCached()) {
            return createListViews(context, state);
        } else {
            return new RemoteViews(context.getPackageName(), R.layout.eos_ms_tickeos_widget_empty);
        }
    }

    /**
     * Binds the list to the list service for this widget id and sends item clicks back to this
     * provider class. The reload label shows only when the width is unknown (-1) or at least 250:
     * a width of 180 hides it, while -1 or 250 shows it.
     */
    public RemoteViews createListViews(Context context, WidgetData state) {
        int widgetId = state.getWidgetId();

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.eos_ms_tickeos_widget);

        // Set up the collection
        Intent intent = new Intent();
        intent.setClassName(context, "de.rendavia.mticket.services.widget.AppWidgetListService");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Intent equality ignores extras, so a per-widget data URI keeps the adapter intents of
        // different widget ids from comparing equal.
        intent.setData(Uri.parse("content://widgets.example/widget/" + widgetId));
        view.setRemoteAdapter(R.id.tickeos_listview, intent);

        // The empty text view takes the list's place whenever the adapter has no items.
        view.setEmptyView(R.id.tickeos_listview, R.id.tickeos_tv_empty);

        // Broadcast to this provider for each list item click
        Intent clickIntent = new Intent(context, getClass());
        // onReceive matches this exact string to reach handleListItemClick, so the two strings
        // must stay identical.
        clickIntent.setAction("ACTION_WIDGET_LIST_ITEM_CLICK");
        // The request code combines a fixed prefix with the provider id
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0xE0530000 | getProviderId(), clickIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT | 2);
        // Each row's fill-in intent is merged into this template, which is why the template must
        // be mutable.
        view.setPendingIntentTemplate(R.id.tickeos_listview, pendingIntent);

        int widgetWidth = state.getWidth();
        if (widgetWidth >= 0 && widgetWidth < 250) {
            // Narrow widget: hide the reload label
            view.setTextViewText(R.id.tickeos_tv_reload, "");
        } else {
            view.setTextViewText(R.id.tickeos_tv_reload, context.getText(R.string.eos_ms_tickeos_widget_reload));
        }

        // The subclass decides what the reload button fires; the intent is rebuilt each time views
        // are created.
        PendingIntent reloadIntent = createReloadIntent(context);
        view.setOnClickPendingIntent(R.id.tickeos_reload, reloadIntent);

        return view;
    }

    /**
     * Loads the stored record for each id, or saves a new record with width and height -1, then
     * pushes freshly built views for that id. An empty id array does nothing.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppWidgetPeer widgetStateStore = mStore;
        if (widgetStateStore == null) {
            widgetStateStore = new AppWidgetPeer(context);
            mStore = widgetStateStore;
        }

        for (int appWidgetId : appWidgetIds) {
            WidgetData state = widgetStateStore.queryById(appWidgetId);

            if (state == null) {
                // Set values as unknown and determine them during resize
                state = new WidgetData(appWidgetId, -1, -1, getProviderId());
                // Saving the record now lets a later resize find it and compare against the -1
                // sizes.
                widgetStateStore.saveState(state);
            }

            RemoteViews view = createViews(context, state);

            appWidgetManager.updateAppWidget(state.getWidgetId(), view);
        }
    }

    @Override public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    @Override public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Check the dimensions and if they differ from last time, recreate the view
        int cellsWide = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1);
        int cellsHigh = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);

        // If either size is missing from the bundle, the call ends without touching the store.
        if (cellsWide == -1 || cellsHigh == -1) {
            return;
        }

        AppWidgetPeer widgetStateStore = mStore;
        if (widgetStateStore == null) {
            widgetStateStore = new AppWidgetPeer(context);
            mStore = widgetStateStore;
        }

        WidgetData state = widgetStateStore.queryById(appWidgetId);

        // A widget with no record counts as old width -1, and that always triggers the view
        // rebuild below.
        int oldCellsWide = state == null ? -1 : state.getWidth();
        // If width and height are both unchanged, there is nothing to redraw or refresh.
        if (state != null && cellsWide == oldCellsWide && cellsHigh == state.getHeight()) {
            return;
        }

        // A new record takes the reported sizes; an existing record is changed in place and saved
        // again.
        if (state == null) {
            state = new WidgetData(appWidgetId, cellsWide, cellsHigh, getProviderId());
        } else {
            state.setWidth(cellsWide);
            state.setHeight(cellsHigh);
        }

        widgetStateStore.saveState(state);

        // Crossing the width threshold of 250 switches the reload label, so update the widget.
        if (oldCellsWide < 0 || oldCellsWide < 250 != cellsWide < 250) {
            // Example: a change from 300 to 200 flips the comparison and rebuilds the views; a
            // change from 300 to 260 leaves it unchanged and skips the rebuild.
            RemoteViews views = createViews(context, state);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        // Refresh the list data if the width moved to a different size slot.
        if (BaseRemoteViewsFactory.getSizeMode(cellsWide) != BaseRemoteViewsFactory.getSizeMode(oldCellsWide)) {
            // This only invalidates the list data; the layout itself is rebuilt above only when
            // the width crosses 250.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.tickeos_listview);
        }
    }

    @Override public final void onReceive(Context context, Intent intent) {
        // Registration runs on every broadcast, before any action is checked.
        LogoutListeners.register(context);

        String action = intent.getAction();

        // After boot, the uptime of the last widget update starts again and both widget types are
        // asked to update.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            PrefsUtil.put(context, MobileShopPrefKey.WIDGET_UPDATE_UPTIME, SystemClock.uptimeMillis());
            TicketsAppWidgetProvider.updateTickets(context);
            ProductsAppWidgetProvider.updateProducts(context);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // Each widget type is reset and asked to update only when at least one widget of that
            // type is placed; types with no placed widgets are skipped.
            if (getWidgetIds(context, ProductsAppWidgetProvider.class).length > 0) {
                WidgetAlarms.resetSecondary(context);
                LogoutListeners.requestSecondaryUpdate(context, true, true, false);
            }
            if (getWidgetIds(context, TicketsAppWidgetProvider.class).length > 0) {
                WidgetAlarms.resetPrimary(context);
                LogoutListeners.requestPrimaryUpdate(context, true, false);
            }
        } else if (TicketsAppWidgetProvider.ACTION_RELOAD_TICKETS.equals(action)) {
            TicketsAppWidgetProvider.updateTickets(context);
        } else if (ProductsAppWidgetProvider.ACTION_UPDATE_WIDGET.equals(intent.getAction())) {
            ProductsAppWidgetProvider.updateProducts(context);
        } else if ("ACTION_WIDGET_LIST_ITEM_CLICK".equals(action)) {
            // List-item clicks arrive with the row's fill-in extras merged into the template
            // intent and are handed to the subclass.
            handleListItemClick(context, intent);
        }

        // The framework's handler then dispatches update, options, deleted and restored broadcasts
        // to the overrides in this class.
        super.onReceive(context, intent);
    }

    @Override public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        AppWidgetPeer widgetStateStore = mStore;
        if (widgetStateStore == null) {
            widgetStateStore = new AppWidgetPeer(context);
            mStore = widgetStateStore;
        }
        // After a restore, only the new ids are marked active; the old ids are left untouched
        // here.
        widgetStateStore.setActive(newWidgetIds, true);
    }

    @Override public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        AppWidgetPeer widgetStateStore = mStore;
        if (widgetStateStore == null) {
            widgetStateStore = new AppWidgetPeer(context);
            mStore = widgetStateStore;
        }
        // Removed widget ids are marked inactive in the store after the framework's own handling.
        widgetStateStore.setActive(appWidgetIds, false);
    }

    /**
     * Turns app events into widget refreshes. Profile, settings, login, logout and successful
     * refresh events update product widgets. Locale events update ticket widgets. Session, login
     * and logout events rebuild both widget types when the user id has changed. The acting
     * handlers all read context, so it must be set before they fire.
     */
    public static final class AccountChangeListener implements LogoutListener, ConnectionListener, SessionListener, LocaleListener, RefreshListener, AccountListener {

        public Context context;

        /**
         * Holds the user id seen at the last check. While it is null, the first check only records
         * the id and refreshes nothing.
         */
        public String lastUserId;

        @Override public final void onProfileChanged(String uid) {
            ProductsAppWidgetProvider.updateProducts(context);
        }

        @Override public final void onSettingsChanged() {
            ProductsAppWidgetProvider.updateProducts(context);
        }

        /**
         * Example: if the last id is "a" and the session now reports "b", both widget types are
         * rebuilt and lastUserId becomes "b"; a later call that still sees "b" does nothing. A
         * change to null also counts, because equals(null) is false.
         */
        public final void refreshWidgetsIfUserChanged() {
            String userId = AppSession.getInstance().getUserId();
            if (lastUserId != null && !lastUserId.equals(userId)) {
                Context context = this.context;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                int[] ids;

                // Fresh provider instances run updateWidgets, so each rebuild creates its own
                // store rather than sharing an mStore.
                ids = getWidgetIds(context, TicketsAppWidgetProvider.class);
                if (ids != null) {
                    new TicketsAppWidgetProvider().updateWidgets(context, appWidgetManager, ids);
                }

                ids = getWidgetIds(context, ProductsAppWidgetProvider.class);
                if (ids != null) {
                    new ProductsAppWidgetProvider().updateWidgets(context, appWidgetManager, ids);
                }
            }
            lastUserId = userId;
        }

        /**
         * The connection, error, start, stop, state, token and profile-removal callbacks do
         * nothing.
         */
        @Override public final void onConnected() {

        }

        @Override public final void onDisconnected() {

        }

        @Override public final void onError(Throwable error) {

        }

        @Override public final void onStarted() {

        }

        @Override public final void onSessionChanged() {
            refreshWidgetsIfUserChanged();
        }

        @Override public final void onStateChanged(RequestStatus status) {

        }

        @Override public final void onTokenChanged(String newToken) {

        }

        @Override public final void onLocaleChanged() {
            TicketsAppWidgetProvider.updateTickets(context);
        }

        @Override public final void onUserLoggedIn() {
            // Product widgets get their update request before the user-id check runs.
            ProductsAppWidgetProvider.updateProducts(context);
            refreshWidgetsIfUserChanged();
        }

        @Override public final void onUserLoggedOut() {
            ProductsAppWidgetProvider.updateProducts(context);
            refreshWidgetsIfUserChanged();
        }

        @Override public final void onProfileRemoved(String uid) {

        }

        @Override public final void onStopped() {

        }

        @Override public final void onRefreshResult(boolean result, boolean fromBackground) {
            // Only a successful refresh updates products; fromBackground is not consulted.
            if (result) {
                ProductsAppWidgetProvider.updateProducts(context);
            }
        }
    }
}
