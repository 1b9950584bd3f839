/*
 * start stores the locale as the customer's language in the preferences, then queues a one-time
 * worker that carries only the force flag. The worker runs ManifestSyncService with the class name
 * as tag and always reports success.
 */
package de.rendavia.mticket.services.sync.manifest

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil

/**
 * Runs a manifest sync (ManifestSyncService) in the background for the customer's language.
 */
class ManifestSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        ManifestSyncService.start(applicationContext, null, inputData.getBoolean(FORCE, false), TAG)
        return Result.success()
    }

    companion object {
        private const val FORCE = "force"
        private val TAG = ManifestSyncWorker::class.java.name

        /**
         * Keeps the locale as the customer's language and has the manifest synced.
         */
        @JvmStatic
        fun start(context: Context, locale: String, forceCompleteRefresh: Boolean) {
            // The language is written before the work is queued, so it is stored whether or not
            // the sync later runs.
            PrefsUtil.put(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, locale)
            // This is not unique work, so each start queues another sync.
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(ManifestSyncWorker::class.java).addTag(TAG)
                    .setInputData(workDataOf(FORCE to forceCompleteRefresh)).build()
            )
        }
    }
}
