/*
 * Holds the status and monitor flags shared by line subscriptions; copyBaseFieldsTo moves them
 * into a copy made by createCopy.
 */
package de.talnolor.data

/**
 * Base of the line subscriptions: an id on the push server and the state that a copy takes over.
 */
abstract class AbstractPushAbo {
    abstract var id: String

    var status: PushAbo.Status = PushAbo.Status.NONE
    var monitorFlags: List<String>? = null

    abstract fun createCopy(): AbstractPushAbo

    /** Copies the state of this subscription (not its id) to the other one. */
    fun copyBaseFieldsTo(target: AbstractPushAbo) {
        target.status = status
        // The target gets its own list, and null stays null.
        target.monitorFlags = monitorFlags?.toList()
    }
}
