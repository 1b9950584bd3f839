package talnolor

import kotlin.jvm.internal.Lambda

internal class SynchronizedStateUpdater(private val function: ValueConsumer<IdSet, Any?>) : Lambda<IdOwner>(1), ValueConsumer<IdSet, IdOwner> {
    override fun invoke(state: IdSet): IdOwner {
        // The wrapped function must return an IdOwner, or this cast throws.
        val newState = function.invoke(state) as IdOwner
        // Register the id of the new owner under the shared lock
        synchronized(idLock) { registeredIds = registeredIds.plusId(newState.id()) }
        return newState
    }
}
