package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** A value that is handled once, however often it is observed. */
class Event<T>(private val content: T) {
    private var handled = false

    fun takeContent(): T? = if (handled) null else content.also { handled = true }
}

/** Observes the events, each handed to the observer once. */
fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { event -> event?.takeContent()?.let(observer) }
}
