package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class FindFirstMatchingFilter(val resultHolder: Ref.ObjectRef<Any?>) : Lambda<Any?>(1), ValueConsumer {
    override fun invoke(item: Any?): Any? {
        // Non-FilterItem input throws. The holder is written only when a selected item is found.
        item as FilterItem
        if (item.state.isSelected) {
            // Save the filter item
            resultHolder.element = item
            // ... and stop processing further items
            return false
        }
        // Continue the process
        return true
    }
}
