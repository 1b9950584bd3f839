/*
 * Schedules a repeating, inexact alarm for a widget provider's reload broadcast. resetPrimary does
 * this for the tickets widget and resetSecondary for the products widget. reset first cancels any
 * alarm set for an equal pending intent, so calling it again re-arms the alarm rather than
 * stacking a second one.
 */
package talnolor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import de.rendavia.mticket.services.widget.BaseAppWidgetProvider;
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider;
import de.rendavia.mticket.services.widget.TicketsAppWidgetProvider;

/**
 * The alarms that have the shop's widgets reload every half hour: each sends its provider's reload
 * broadcast, and a reset arms it anew from now.
 */
public final class WidgetAlarms {
    private WidgetAlarms() {
    }

    public static void resetPrimary(Context context) {
        reset(context, new TicketsAppWidgetProvider());
    }

    public static void resetSecondary(Context context) {
        reset(context, new ProductsAppWidgetProvider());
    }

    private static void reset(Context context, BaseAppWidgetProvider provider) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent reload = provider.createPendingIntentForBroadcast(context);
        alarms.cancel(reload);
        // ELAPSED_REALTIME does not wake the device, so a sleeping device gets the alarm later.
        // The first alarm comes half an hour after now, the later ones roughly every half hour.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, reload);
    }
}
