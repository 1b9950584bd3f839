/*
 * Produces a clickable modifier by driving the Composer directly: invoke opens a replaceable
 * group, reads LocalIndication, and only when that indication is not node-based keeps one
 * MutableInteractionSource in the composer's remembered slots across recompositions. The click
 * handler, enabled flag, label and role come from the constructor.
 */
package talnolor

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import kotlin.jvm.internal.Lambda

@OptIn(InternalComposeApi::class)
class ClickableLambda(
    val enabled: Boolean,
    val label: String,
    val semantics: Role,
    val onClick: ()->Unit
) : Lambda<Modifier>(3), (Modifier, Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {

        composer.startReplaceGroup(-756081143)

        val indication = composer.consume(LocalIndication)

        // Node based indications need no remembered interaction source
        val interactionSource: MutableInteractionSource?
        if (indication is IndicationNodeFactory) {
            composer.startReplaceGroup(617653824)
            composer.endReplaceGroup()
            interactionSource = null
        } else {
            composer.startReplaceGroup(617786442)
            var value = composer.rememberedValue()
            // Composer.Empty marks a slot with nothing remembered yet, so a new source is created
            // on first composition and the stored one is reused afterwards.
            if (value === Composer.Empty) {
                value = MutableInteractionSource()
                composer.updateRememberedValue(value)
            }
            interactionSource = value as MutableInteractionSource
            composer.endReplaceGroup()
        }

        val res: Modifier = Modifier.clickable(interactionSource, indication, enabled, label, semantics, onClick)

        // Closes the outer group opened at the start, since every start must be paired with an
        // end.
        composer.endReplaceGroup()
        return res
    }
}
