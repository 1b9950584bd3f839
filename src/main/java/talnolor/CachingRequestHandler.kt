/*
 * Wraps another RequestHandler and answers from, or writes to, a file in the app's files directory
 * according to mode. setCacheMode may swap the mode and the file between requests, while parse and
 * validate always go to the wrapped server.
 */
package talnolor

import android.content.Context
import java.io.File

/**
 * The journey planner's server for the widgets, with a cache: in STORE mode the server answers and
 * the answer is kept in the cache file; in LOAD mode the file answers, and without it the request
 * fails as with no connection.
 */
class CachingRequestHandler(
    private val context: Context,
    private val server: RequestHandler,
    private var mode: CacheMode,
    private var fileName: String,
) : RequestHandler {

    fun setCacheMode(mode: CacheMode, fileName: String) {
        this.mode = mode
        this.fileName = fileName
    }

    override suspend fun request(path: String, responseData: ResponseData): Any? {
        // The file is resolved on each request, so a setCacheMode change applies from the next
        // request on.
        val file = File(context.filesDir, fileName)
        if (mode == CacheMode.LOAD) {
            if (!file.exists()) {
                return RequestHandler.Response.Rejected<ResponseData>(responseData, RequestStatus.NO_CONNECTION, "not cached")
            }
            // A file hit always looks like a 200 answer, because only the body is stored.
            responseData.code = 200
            responseData.body = file.readText()
            return RequestHandler.Response.Success<ResponseData>()
        }
        val response = server.request(path, responseData)
        if (response is RequestHandler.Response.Success<*>) {
            // Only successes are written, and each one overwrites the file; a null body becomes an
            // empty file, which a later LOAD reads as an empty body.
            file.writeText(responseData.body.orEmpty())
        }
        return response
    }

    override fun parse(source: ResponseData): Any? = server.parse(source)

    override fun validate(block: TalnolorResponse): Any? = server.validate(block)
}
