/*
 * A mutable property reference whose get and set go to focusNode on the receiver.
 */
package talnolor

import androidx.compose.ui.focus.FocusTargetNode
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class FocusNodeProperty(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference0Impl(receiver, owner, name, signature, flags) {
    /**
     * Both methods throw ClassCastException unless the receiver is a FocusTargetHolder, and set
     * also requires the value to be a FocusTargetNode or null.
     */
    override fun get(): Any? {
        return (receiver as FocusTargetHolder).focusNode
    }

    override fun set(value: Any?) {
        (receiver as FocusTargetHolder).setFocusNode(value as FocusTargetNode?)
    }
}
