/*
 * Scheduled as unique work named after the class. When it runs, it starts LogService and reports
 * success at once, so WorkManager never retries it.
 */
package de.rendavia.mticket.services.log

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Uploads the kept log entries (LogService) a while after the shop came to the front.
 */
class LogWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        LogService.start(applicationContext)
        return Result.success()
    }

    companion object {
        /**
         * One upload after the delay in seconds; a pending one is kept rather than pushed back.
         */
        @JvmStatic
        fun schedule(context: Context, delaySeconds: Long) {
            // KEEP leaves a pending or running upload alone. For example, a 30 s schedule followed
            // ten seconds later by another 30 s schedule still runs at 30 s, not at 40 s.
            WorkManager.getInstance(context).enqueueUniqueWork(
                LogWorker::class.java.name, ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(LogWorker::class.java).addTag(LogWorker::class.java.name)
                    .setInitialDelay(delaySeconds, TimeUnit.SECONDS).build()
            )
        }
    }
}
