/*
 * Wraps values in Event so each is handled once, even when live data delivers its latest value
 * again to a new observer. The helpers pass on only content not yet taken. A tagged observer
 * replaces the previous one under its tag, and observeNextEvent removes itself after the first
 * content it gets.
 */
package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** A value that is handled once, however often it is observed. */
class Event<T>(private val content: T) {
    private var handled = false

    /**
     * The first call returns the content and marks it handled; later calls return null, so a
     * second observer of the same event gets nothing.
     */
    fun takeContent(): T? = if (handled) null else content.also { handled = true }
}

/** Observes the events, each handed to the observer once. */
fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { event -> event?.takeContent()?.let(observer) }
}

/**
 * Weak keys let a live data's tag entries go once nothing else holds that live data.
 */
private val taggedObservers = java.util.WeakHashMap<LiveData<*>, MutableMap<String, Observer<*>>>()

/**
 * Observes the events, each handed to the handler once. An observer with a tag replaces the one
 * that observed under the same tag before, so observing again (each time a screen resumes) keeps one.
 */
fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, tag: String?, handler: (T) -> Unit) {
    val observer = Observer<Event<T>> { event -> event?.takeContent()?.let(handler) }
    if (tag != null) {
        val observers = taggedObservers.getOrPut(this) { HashMap() }
        @Suppress("UNCHECKED_CAST")
        (observers.put(tag, observer) as Observer<Event<T>>?)?.let { removeObserver(it) }
    }
    observe(owner, observer)
}

/** Observes only the next event: the observer is removed once it got one. */
fun <T> LiveData<Event<T>>.observeNextEvent(owner: LifecycleOwner, handler: (T) -> Unit) {
    observe(owner, object : Observer<Event<T>> {
        override fun onChanged(value: Event<T>) {
            value.takeContent()?.let {
                // The observer is removed before the handler runs, and only when it got content,
                // so an event that was already taken leaves it waiting.
                removeObserver(this)
                handler(it)
            }
        }
    })
}
