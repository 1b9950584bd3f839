/*
 * Contract for handlers that request a path, parse the response data and validate a response
 * block. Response is either Rejected, carrying status and message, or an empty Success. Result is
 * either a Deleted count or an Error status.
 */
package talnolor

interface RequestHandler {

    suspend fun request(path: String, responseData: ResponseData): Any?

    fun parse(source: ResponseData): Any?

    fun validate(block: TalnolorResponse): Any?

    abstract class Response<out T> {
        data class Rejected<out T>(
            val response: ResponseData?,
            val status: RequestStatus,
            val message: String?
        ) : RequestHandler.Response<T>()

        class Success<out T> : RequestHandler.Response<T>()
    }

    abstract class Result {
        data class Deleted(val deleted: Int) : RequestHandler.Result()
        data class Error(val status: RequestStatus) : RequestHandler.Result()
    }
}
