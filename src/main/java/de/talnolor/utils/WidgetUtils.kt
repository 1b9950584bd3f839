/*
 * Reads a widget's size from the host's options. It also decides whether a widget update must run
 * in the foreground, judged by this process's current importance.
 */
package de.talnolor.utils

import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.TypedValue

object WidgetUtils {
    /** The widget's height on the home screen (the largest that the host gives it), in pixels; 0 before the host tells it. */
    @JvmStatic
    fun getAppWidgetHeightInPixel(context: Context, appWidgetId: Int): Int {
        val dp = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        // The host gives the size in dp: 100 dp at density 2.0 become 200 px, truncated. A missing
        // option reads as 0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    /**
     * Whether a widget update that asks to run in the foreground must: when the app has no screen
     * in front, or always when forced.
     */
    @JvmStatic
    fun isForegroundServiceNecessary(context: Context, requested: Boolean, forced: Boolean): Boolean {
        val process = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(process)
        // A larger importance value means the process is further from the front, so anything below
        // foreground needs it. When requested is false, the result is always false.
        return requested && (forced || process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
    }
}
