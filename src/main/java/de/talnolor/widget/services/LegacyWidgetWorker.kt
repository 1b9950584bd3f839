/*
 * Refreshes home-screen widgets as a WorkManager job. enqueue packs an optional widget ID and a
 * foreground flag into the input data. doWork reads them back, promotes itself to foreground work
 * when WidgetUtils requires it, and then has WidgetUpdater refresh the chosen widgets.
 */
package de.talnolor.widget.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.hasKeyWithValueOfType
import androidx.work.workDataOf
import de.talnolor.utils.WidgetUtils
import talnolor.ForegroundNotifications
import talnolor.WidgetIds
import talnolor.WidgetUpdater

/**
 * This class performs background work to update existing widgets, using Android's WorkManager.
 */
@SuppressWarnings("deprecation")
class LegacyWidgetWorker(private val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val input = inputData
        // The type check, rather than getInt's default of zero, tells an absent ID from a real
        // one. Without an ID, every widget from WidgetIds is updated.
        val appWidgetIds = if (input.hasKeyWithValueOfType<Int>(KEY_APP_WIDGET_ID)) {
            intArrayOf(input.getInt(KEY_APP_WIDGET_ID, 0))
        } else {
            WidgetIds.getTalnolorWidgetIds(context)
        }
        val startForeground = input.getBoolean(KEY_FOREGROUND, false)

        if (WidgetUtils.isForegroundServiceNecessary(context, startForeground, false)) {
            val info = ForegroundInfo(
                ForegroundNotifications.id(),
                ForegroundNotifications.notification(context)
            )
            setForeground(info)
        }

        try {
            WidgetUpdater.update(context, appWidgetIds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Update errors are only printed and success is always returned, so a failed update is not
        // retried.
        return Result.success()
    }

    companion object WidgetScheduler {

        const val KEY_APP_WIDGET_ID = "appWidgetId"
        const val KEY_FOREGROUND = "widget.foreground"

        fun enqueue(context: Context, appWidgetId: Int?, foreground: Boolean) {
            val builder = OneTimeWorkRequest.Builder(LegacyWidgetWorker::class.java)
            val data = workDataOf(
                KEY_FOREGROUND to foreground,
                *(if (appWidgetId == null) {
                    emptyArray<Pair<String, Any?>>()
                } else {
                    arrayOf<Pair<String, Any?>>(KEY_APP_WIDGET_ID to appWidgetId)
                })
            )
            builder.setInputData(data)
            val work = builder.build()
            WorkManager.getInstance(context).enqueue(listOf(work))
        }

    }

}
