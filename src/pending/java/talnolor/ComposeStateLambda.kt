/*
 * Composable body that renders a TintedIconButton whose click handler is a StateClickAction for
 * the given state. The handler is remembered in the composer slot and rebuilt only when the state
 * changes or nothing is stored yet. When the bit test on the second argument passes and the
 * composer is skipping, rendering is skipped.
 */
package talnolor

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class ComposeStateLambda(val state: ActionState) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Remembers the click handler for the current state
            val changed = composer.changed(state)
            var actionHandler = composer.rememberedValue()
            if (changed || actionHandler == Composer.Empty) {
                actionHandler = StateClickAction(state)
                composer.updateRememberedValue(actionHandler)
            }
            @Suppress("UNCHECKED_CAST")
            TintedIconButton.render(
                actionHandler as () -> Unit,
                null,
                false,
                null,
                IconButtonSingletons.content,
                composer,
                196608
            )
        }
    }

}
