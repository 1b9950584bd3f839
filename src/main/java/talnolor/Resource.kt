/*
 * Every state carries data: Empty always null, Loading and Success a value of T, and Error one
 * that may be null beside its cause; error() returns an Error typed as Resource<T>.
 */
package talnolor

/**
 * A value as it loads: none yet, loading (with the last value), there, or failed (with the last
 * value).
 */
sealed class Resource<out T> {
    abstract val data: T?

    object Empty : Resource<Nothing>() {
        override val data: Nothing? get() = null
    }

    data class Loading<T>(override val data: T) : Resource<T>()

    data class Success<T>(override val data: T) : Resource<T>()

    data class Error<T>(val throwable: Throwable, override val data: T?) : Resource<T>()

    companion object {
        fun <T> error(throwable: Throwable, data: T?): Resource<T> = Error(throwable, data)
    }
}
