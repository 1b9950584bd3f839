/*
 * Compose semantics block that sets a fixed text on the receiver.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SemanticsTextSetter(private val text: String) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        setText(receiver, text)
    }
}
