/*
 * A Runnable that fetches a connection on the calling thread and caches it in the owner's
 * connections map under the request's cache key. It then hands either the connection or the caught
 * exception to the UI thread through AppUtils.runOnUiThread.
 */
package talnolor

import de.talnolor.model.Connection
import de.talnolor.model.ConnectionRequest
import de.talnolor.utils.AppUtils
import de.talnolor.utils.runBlockingCatchingInterruption

internal class ConnectionLoaderTask(
    private val owner: ConnectionStore,
    private val holder: ConnectionHolder,
    private val request: ConnectionRequest?
) : Runnable {
    // java.lang.Runnable
    override fun run() {
        try {
            // The !! throws if the holder has no connection yet, and that exception is reported by
            // the catch block like a failed fetch.
            val prevConnection = holder.connection.value!!
            val resultRaw =
                runBlockingCatchingInterruption(
                    ConnectionFetchCall(
                        owner.context!!,
                        prevConnection,
                        request,
                        null
                    )
                )
            val connection: Connection = resultRaw.getOrThrow()
            val key = request?.cacheKey()
            // An entry already cached for the key is kept, not replaced, and a null request or key
            // skips caching.
            if (key != null && !owner.connections.containsKey(key)) {
                owner.connections[key] = connection
            }

            AppUtils.runOnUiThread(ShowConnectionTask(0, owner, connection))
        } catch (e: Exception) {
            AppUtils.runOnUiThread(ShowErrorTask(owner, e, 0))
        }

    }
}
