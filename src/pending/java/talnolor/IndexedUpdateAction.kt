/*
 * Passes the received Holder, with the fixed target, startIndex and endIndex, to
 * UpdateTarget.Holder.applyUpdate and returns Unit.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class IndexedUpdateAction(
    val startIndex: Int,
    val endIndex: Int,
    val target: UpdateTarget,
) : Lambda<Any?>(1), ValueConsumer {
    override fun invoke(p1: Any?): Any? {
        UpdateTarget.Holder.applyUpdate(p1 as UpdateTarget.Holder, target, startIndex, endIndex)
        return Unit
    }
}
