/*
 * Status has the type argument Nothing, so through the out variance it fits any ApiResult<T> and
 * needs no body.
 */
package talnolor

/**
 * The outcome of one of the shop's API calls: its status, with the decoded body when it has one.
 */
sealed class ApiResult<out T> {
    abstract val code: Int

    /** The call's HTTP status and its decoded body. */
    data class Success<T>(override val code: Int, val body: T) : ApiResult<T>()

    /** The call's HTTP status only. */
    data class Status(override val code: Int) : ApiResult<Nothing>()
}
