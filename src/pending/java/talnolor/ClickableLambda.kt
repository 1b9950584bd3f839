package talnolor

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ClickableLambda(
    val enabled: Boolean,
    val label: String,
    val semantics: Role,
    val onClick: ()->Unit
) : Lambda<Modifier>(3), (Modifier, Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {

        composer.L(-756081143)

        // The type of indication decides below whether a remembered interaction source is needed.
        val indication = composer.consume(LocalIndication)

        // Node based indications need no remembered interaction source
        val interactionSource: InteractionSource?
        if (indication is NodeIndication) {
            composer.L(617653824)
            composer.D()
            interactionSource = null
        } else {
            composer.L(617786442)
            // The source is created on first composition and reused from the remembered slot
            // afterwards. Composer.Empty marks a slot that has not been set yet.
            var value = composer.rememberedValue()
            if (value === Composer.Empty) {
                value = DefaultInteractionSource()
                composer.updateRememberedValue(value)
            }
            interactionSource = value as InteractionSource
            composer.D()
        }

        val res: Modifier = Modifier.clickable(interactionSource, indication, enabled, label, semantics, onClick)

        composer.D()
        return res
    }
}
