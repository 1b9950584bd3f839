/*
 * A mutable holder: isPending stays true until a collector sets content to null, which is how the
 * value is consumed.
 */
package talnolor

/**
 * Something to show once: a collector takes its content and clears it.
 */
class Event<T>(var content: T?) {
    fun isPending(): Boolean = content != null
}
