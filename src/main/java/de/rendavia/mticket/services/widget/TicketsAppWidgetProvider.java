/*
 * Widget provider for the tickets widget, declared as widget type 1. updateTickets refreshes every
 * placed tickets widget, but only when the ticket feature is enabled. The broadcast intent carries
 * a reload action. A row tap opens either the ticket screen for the tapped ticket id or the login
 * screen, chosen by the type extra on the clicked row.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.x.WidgetData;
import de.tickeos.mobile.android.R;

public class TicketsAppWidgetProvider extends BaseAppWidgetProvider {

    public static final String TAG = "TicketsAppWidgetProvider";
    /**
     * Row types that onItemClick expects in EXTRA_TYPE.
     */
    public static final int ITEMTYPE_LOGIN = 1;
    public static final int ITEMTYPE_TICKET = 2;
    public static final String ACTION_RELOAD_TICKETS = TicketsAppWidgetProvider.class
            .getName() + ".ACTION_RELOAD_TICKETS";
    public static final String EXTRA_TYPE = TicketsAppWidgetProvider.class.getName() + ".TYPE";
    public static final String EXTRA_TICKET_ID = TicketsAppWidgetProvider.class
            .getName() + ".TICKET_ID";

    /**
     * Does nothing when tickets are disabled or when no tickets widget is placed, so the list
     * refresh only reaches existing widget ids.
     */
    public static void updateTickets(final Context context) {
        if (!BackendManager.getInstance().isTicketsEnabled()) {
            return;
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, TicketsAppWidgetProvider.class));
        if (ids.length > 0) {
            refreshList(widgetManager, ids);
        }
    }

    @NonNull
    @Override
    public PendingIntent createPendingIntentForBroadcast(final Context context) {
        Intent intent = new Intent(context, TicketsAppWidgetProvider.class);
        intent.setAction(ACTION_RELOAD_TICKETS);
        // A fixed request code, distinct from the one ProductsAppWidgetProvider uses, with
        // FLAG_UPDATE_CURRENT so repeated calls share one PendingIntent.
        return PendingIntent.getBroadcast(context, -531496959, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public RemoteViews onCreateViews(final Context context, final WidgetData data) {
        RemoteViews rv = super.onCreateViews(context, data);

        // Replaces the empty-state text from the base views with a tickets-specific message.
        rv.setTextViewText(R.id.tickeos_tv_empty, context.getText(R.string.tickeos_widget_empty_tickets));
        return rv;
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);

        // Unlike the products widget, enabling this widget does not check the login state here;
        // only the feature flag in updateTickets applies.
        updateTickets(context);
    }

    @Override
    public void onItemClick(final Context context, final Intent data) {
        // A missing type yields -1, which matches no case, so intent stays null and nothing
        // starts.
        int type = data.getIntExtra(EXTRA_TYPE, -1);

        Intent intent = null;

        switch (type) {
            case ITEMTYPE_TICKET:
                String ticketId = data.getStringExtra(EXTRA_TICKET_ID);
                // A ticket row without a ticket id opens nothing.
                if (null != ticketId) {
                    // The ticket activity is addressed by class name, and the id is passed in the
                    // "ticket" extra.
                    intent = new Intent().setClassName(context, "de.rendavia.mticket.ticket.TickeosTicketActivity");
                    intent.putExtra("ticket", ticketId);
                }
                break;

            case ITEMTYPE_LOGIN:
                intent = new TickeosIntentBuilder().showLogin().create(context);
                break;
        }

        if (null != intent) {
            // NEW_TASK is needed because the activity starts from a broadcast context rather than
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
