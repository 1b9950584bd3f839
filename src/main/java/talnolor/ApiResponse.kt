package talnolor

/**
 * The answer of one of the shop's API calls.
 */
sealed class ApiResponse<out T> {
    /** The call's HTTP status and its decoded body. */
    data class Success<T>(val code: Int, val body: T) : ApiResponse<T>()
}
