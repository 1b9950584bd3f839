/*
 * requestAll is the one path to the server. It wraps the requests in a ResponseData, sends it to
 * GATE_PATH through the handler, throws on a rejected answer, and asks the handler to parse that
 * same ResponseData. executeRequest and request each send a single request; only request runs
 * checkResult, which leaves the status rules to the handler's validate. ServiceRequest,
 * ResponseData and TalnolorResponse carry the data of one exchange, and ServiceException and
 * ParseException are the IOExceptions that callers see.
 */
package talnolor

import java.io.IOException

/**
 * The journey planner's HCI client: sends service requests as one JSON envelope through its
 * [RequestHandler] and reads the server's answer into the result model of each request's method.
 */
open class ResponseParser(val handler: RequestHandler) {

    /**
     * Sends all requests in one envelope. An answer that the server rejects (HTTP error, no
     * connection) throws [ServiceException]; the results' own status is left to [checkResult].
     */
    suspend fun requestAll(vararg requests: ServiceRequest): TalnolorResponse {
        val data = ResponseData(requests.toList())
        val answer = handler.request(GATE_PATH, data)
        if (answer is RequestHandler.Response.Rejected<*>) {
            // The message falls back to the rejection's status name; the code is whatever
            // data.code holds, which is 0 unless something has set it.
            throw ServiceException(data.code, answer.message ?: answer.status.name)
        }
        // The cast throws ClassCastException if parse gives anything but a TalnolorResponse.
        return handler.parse(data) as TalnolorResponse
    }

    /**
     * The one result of a request, whatever its status; its data is null unless the status is OK.
     */
    suspend fun executeRequest(request: HciRequestBase, method: ServiceMethod): ServiceResultEntry =
        requestAll(ServiceRequest(request, method)).results.firstOrNull()
            ?: throw ParseException("No result for ${method.wireName}", null)

    /**
     * The one result of a request; an error answer throws [ServiceException].
     */
    suspend fun request(request: HciRequestBase, method: ServiceMethod): ServiceResultEntry {
        val response = requestAll(ServiceRequest(request, method))
        checkResult(response)
        // first() throws NoSuchElementException on an empty result list, where executeRequest
        // throws ParseException instead.
        return response.results.first()
    }

    fun checkResult(response: TalnolorResponse) {
        handler.validate(response)
    }

    companion object {
        /**
         * Every envelope goes to this one path.
         */
        const val GATE_PATH = "/gate"
    }
}

/** One request of an envelope: the request model, its method, and an id that its result echoes. */
class ServiceRequest(
    val serverRequest: HciRequestBase,
    val cmdId: ServiceMethod,
    val sResponseId: String? = null,
    var reqOptions: RequestOptions? = null,
)

/** The server's answer to an envelope: one entry per request, in request order. */
class TalnolorResponse(val results: List<ServiceResultEntry>)

/** The answer to one request: its status, the server's error text, and the result model when OK. */
class ServiceResultEntry(
    val method: ServiceMethod?,
    val status: ResultStatus,
    val errorText: String?,
    val result: ServiceResultContent?,
    val id: String?,
)

/** What one exchange with the server sends (the requests) and gets (HTTP status and body). */
class ResponseData(val requests: List<ServiceRequest>) {
    var code: Int = 0
    /**
     * Null until filled; requestAll never reads it itself.
     */
    var body: String? = null
}

/** Why the server's answer could not be had. */
enum class RequestStatus { NO_CONNECTION, HTTP_ERROR }

/** The server answered with an error, or not at all; code is the HTTP status, or -1. */
class ServiceException(val code: Int, message: String?) : IOException(message)

/** The server's answer could not be read. */
class ParseException(message: String?, cause: Throwable?) : IOException(message, cause)

/** The status of one result: OK, or the kind of error that the server reports. */
@kotlinx.serialization.Serializable
enum class ResultStatus { OK, FAIL, PARSE, NO_MATCH, NO_RESULT }
