package de.rendavia.mticket.services.resources

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.storage.resource.ResourceListStore
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads each listed resource whose file is missing; a failed download is retried later.
 */
class ResourceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val store = ResourceListStore(applicationContext, DatabaseProvider.getInstance(applicationContext))
        try {
            for (resource in store.resources) {
                val file = store.getFile(resource)
                if (!file.exists()) {
                    file.parentFile?.mkdirs()
                    URL(resource.url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            }
            Result.success()
        } catch (e: IOException) {
            Result.retry()
        }
    }
}
