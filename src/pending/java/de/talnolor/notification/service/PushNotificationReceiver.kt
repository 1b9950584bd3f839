package de.talnolor.notification.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.talnolor.data.IntentConstants
import haf.SubscriptionUpdater

class PushNotificationReceiver {

    class PauseSubscriptionWorker(
        private val context: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(context, workerParams) {

        override suspend fun doWork(): Result {
            // A missing SID fails the work outright, and WorkManager never retries a failure.
            val sid = inputData.getString(IntentConstants.INTENT_EXTRA_SID)
                ?: return Result.failure()

            val updater = SubscriptionUpdater(context)
            val result = updater.update(sid, true, true)

            // Any result other than Success is also reported as a permanent failure.
            return if (result is SubscriptionUpdater.UpdateResult.Success)
                Result.success()
            else
                Result.failure()
        }
    }
}
