/*
 * A composable content lambda that draws a MessageBoxGroup in the given section scope. It draws
 * only when the message list is non-null and non-empty, and otherwise it only opens and closes its
 * groups.
 */
package talnolor

import de.talnolor.utils.MessageBoxGroup

public class MessageBoxGroupLambda(
    private val messages: List<*>?,
    private val onAction: ValueConsumer
) : ComposeLambda3 {
    override operator fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        val sectionScope = scope as SectionScope
        val composerImpl = composer as rl1
        val intValue = (changed as Number).toInt()
        // When neither bit of mask 6 is set in the incoming flags, 4 or 2 is added depending on
        // the composer's check of the scope; otherwise the flags pass through unchanged.
        val maskedChanged = if ((intValue and 6) == 0) intValue or (if (composerImpl.K(sectionScope)) 4 else 2) else intValue
        // Skip the content when nothing relevant changed since the last composition
        if ((maskedChanged and 0x13) == 18 && composerImpl.s()) {
            composerImpl.w()
        } else {
            // Each of the two L calls is paired with one of the two D calls below, and both pairs
            // run whether or not any messages are drawn.
            composerImpl.L(-174567634)
            composerImpl.L(-975462539)
            val items = messages
            if (items != null) {
                if (!items.isEmpty()) {
                    // Only the bits under mask 0xe of the computed flags are forwarded to
                    // MessageBoxGroup.
                    MessageBoxGroup(sectionScope, messages, onAction, composerImpl, maskedChanged and 0xe, 0)
                }
            }
            composerImpl.D()
            composerImpl.D()
        }
        return Unit
    }
}
