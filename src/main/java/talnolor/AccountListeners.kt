/*
 * Keeps a process-wide list of InspectionListener objects. CopyOnWriteArrayList lets the list be
 * iterated while listeners register or unregister, and addIfAbsent keeps any listener from being
 * added twice.
 */
package talnolor

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The shop screens that are told of a ticket inspection while they are started.
 */
object AccountListeners {
    @JvmField
    val listeners = CopyOnWriteArrayList<InspectionListener>()

    @JvmStatic
    fun register(listener: InspectionListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unregister(listener: InspectionListener) {
        listeners.remove(listener)
    }
}
