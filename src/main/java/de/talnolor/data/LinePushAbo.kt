/*
 * Holds a serializable push subscription with a string id, an optional node id and optional
 * interval begin and end bounds; it can produce a copy of itself, and its identity rests on the id
 * alone.
 */
package de.talnolor.data

import talnolor.IntervalTime
import kotlinx.serialization.Serializable

@Serializable
class LinePushAbo(override var id: String = "") : AbstractPushAbo() {

    var nodeId: String? = null

    var intervalBegin: IntervalTime? = null
    var intervalEnd: IntervalTime? = null

    val rawId: String
        get() = id

    override fun createCopy(): AbstractPushAbo {
        return LinePushAbo(id).apply {
            nodeId = this@LinePushAbo.nodeId
            // Each non-null bound goes through IntervalTime.copyOf instead of being assigned
            // directly, and a null bound stays null.
            intervalBegin = this@LinePushAbo.intervalBegin?.let { IntervalTime.copyOf(it) }
            intervalEnd = this@LinePushAbo.intervalEnd?.let { IntervalTime.copyOf(it) }
            // copies the fields of the base class into the new instance
            this@LinePushAbo.copyBaseFieldsTo(this)
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "LinePushAbo(id=$id)"
    }

    /**
     * Two instances with the same id are equal whatever their node or interval values, which
     * matches hashCode using only the id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinePushAbo) return false
        return id == other.id
    }
}
