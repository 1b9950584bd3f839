/*
 * On each update, it makes sure the work library is set up and keeps the long-delayed workaround
 * work queued. Then it enqueues one legacy widget work per widget id. The connections and
 * departures widgets inherit this behavior unchanged.
 */
package de.talnolor.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import de.talnolor.widget.services.LegacyWidgetWorker
import de.talnolor.widget.services.WidgetWorkaround
import java.util.concurrent.TimeUnit

/**
 * A journey planner widget on the home screen: each update has the widget worker draw it. A work
 * that never comes due (WidgetWorkaround) stays queued, so that the work library does not switch
 * its components off when its queue runs empty, which would have the home screen update the
 * widgets again, and so on.
 */
open class TalnolorWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // what the work library's start-up provider does in an app whose manifest has it
        if (!WorkManager.isInitialized()) {
            // An empty default configuration; initialization has to come before the getInstance
            // call below.
            WorkManager.initialize(context, Configuration.Builder().build())
        }
        // KEEP leaves an already queued workaround untouched, so repeated updates do not restart
        // its 3650-day delay.
        WorkManager.getInstance(context).enqueueUniqueWork(WORKAROUND, ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(WidgetWorkaround::class.java).setInitialDelay(3650, TimeUnit.DAYS).build())
        for (appWidgetId in appWidgetIds) {
            // Each widget in the update gets its own work, in the order of the ids.
            LegacyWidgetWorker.enqueue(context, appWidgetId, false)
        }
    }

    companion object {
        /**
         * The unique work name, shared by every provider subclass.
         */
        const val WORKAROUND = "widget-workaround"
    }
}

/** The connections widget: the next connections of its request (ConnectionWidgetUpdater). */
class ConnectionWidgetProvider : TalnolorWidgetProvider()

/** The departures widget: the station board of its request (StationTableWidget). */
class StationTableWidgetProvider : TalnolorWidgetProvider()
