/*
 * Computes a value once, on the first read. NullaryCallable marks the not-yet-computed state, and
 * the initializer is dropped after it runs. Reading the value with no initializer set throws
 * NullPointerException.
 */
package talnolor

import java.io.Serializable

/**
 * Lazy holder instance
 */
class LazyHolder<T> : Lazy<T>, Serializable {

    var initializer: Factory<out T>? = null

    var cachedValue: Any? = NullaryCallable

    override fun isInitialized(): Boolean = cachedValue !== NullaryCallable

    override val value: T
        get() {
            if (cachedValue === NullaryCallable) {
                val initializer = this.initializer!!
                cachedValue = initializer.invoke()
                this.initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return cachedValue as T
        }

    override fun toString(): String =
        if (isInitialized())
            value.toString()
        else
            "Lazy value not initialized yet."
}
