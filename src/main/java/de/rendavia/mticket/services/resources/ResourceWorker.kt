/*
 * Walks the store's resources on the IO dispatcher and downloads each one whose file does not
 * exist. It uses an OkHttp client that answers auth challenges with HtaccessAuthenticator.
 */
package de.rendavia.mticket.services.resources

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.storage.resource.ResourceListStore
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import talnolor.HtaccessAuthenticator

/**
 * Downloads each listed resource whose file is missing, answering a protected host with its stored
 * credentials (HtaccessAuthenticator); a failed download is retried later.
 */
class ResourceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val store = ResourceListStore(applicationContext, DatabaseProvider.getInstance(applicationContext))
        val client = OkHttpClient.Builder().authenticator(HtaccessAuthenticator(applicationContext)).build()
        try {
            for (resource in store.resources) {
                val file = store.getFile(resource)
                if (!file.exists()) {
                    file.parentFile?.mkdirs()
                    client.newCall(Request.Builder().url(resource.url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException(resource.url + ": " + response.code)
                        // The download is written to a .part file and renamed only once it is
                        // complete. An existing file is therefore always a finished download, and
                        // an interrupted one is written again on the next run.
                        val part = File(file.path + ".part")
                        part.outputStream().use { response.body!!.byteStream().copyTo(it) }
                        if (!part.renameTo(file)) throw IOException(resource.url + ": rename failed")
                    }
                }
            }
            Result.success()
        } catch (e: IOException) {
            // Any IOException, whether from a non-2xx code, a failed write or a failed rename,
            // ends the whole pass with a retry. Files finished so far stay and are skipped next
            // time.
            Result.retry()
        }
    }
}
