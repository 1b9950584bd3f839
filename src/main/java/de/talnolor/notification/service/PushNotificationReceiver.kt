/*
 * Turns a pause broadcast into deferred background work. When the pause action arrives with an SID
 * extra, it enqueues a one-time WorkManager request that carries that SID as input data and waits
 * for a connected network. The nested worker later reads the SID back, calls
 * SubscriptionUpdater.update with it, and reports success only for a Success result.
 */
package de.talnolor.notification.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.talnolor.data.IntentConstants
import haf.SubscriptionUpdater

/**
 * The app's receiver of its push actions: a pause of a subscription (its SID) is handed to the
 * pause worker, which WorkManager runs once the network is there.
 */
class PushNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val sid = intent.getStringExtra(IntentConstants.INTENT_EXTRA_SID)
        // Other actions, or a pause with no SID, are silently ignored and nothing is enqueued.
        if (intent.action == ACTION_PAUSE && sid != null) {
            val request = OneTimeWorkRequest.Builder(PauseSubscriptionWorker::class.java)
                .setInputData(Data.Builder().putString(IntentConstants.INTENT_EXTRA_SID, sid).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }

    companion object {
        const val ACTION_PAUSE = "de.talnolor.push.ACTION_PAUSE"
    }

    class PauseSubscriptionWorker(
        private val context: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(context, workerParams) {

        override suspend fun doWork(): Result {
            // If the SID is missing, the work fails at once instead of calling the updater.
            val sid = inputData.getString(IntentConstants.INTENT_EXTRA_SID)
                ?: return Result.failure()

            val updater = SubscriptionUpdater(context)
            val result = updater.update(sid, true, true)

            // Any result other than Success is reported as failure rather than retry, so
            // WorkManager does not run this request again.
            return if (result is SubscriptionUpdater.UpdateResult.Success)
                Result.success()
            else
                Result.failure()
        }
    }
}
