/*
 * Each subclass passes its code up, and the base class builds rawResponse once from the code and
 * Ktor's standard reason phrase, so 404 gives "Not Found".
 */
package talnolor

import io.ktor.http.HttpStatusCode

/**
 * The answer of one of the shop's API calls, with its status line ([rawResponse]).
 */
sealed class ApiResponse<out T>(code: Int) {
    abstract val code: Int
    abstract val body: T

    @JvmField
    val rawResponse = RawResponse(code, HttpStatusCode.fromValue(code).description)

    /** The call's HTTP status and its decoded body. */
    data class Success<T>(override val code: Int, override val body: T) : ApiResponse<T>(code)

    /** The same, with the response's status as the server sent it. */
    data class Extended<T>(override val code: Int, override val body: T, val status: HttpStatusCode) : ApiResponse<T>(code)

    /** A response's status code and reason. */
    class RawResponse(@JvmField val code: Int, @JvmField val message: String)
}
