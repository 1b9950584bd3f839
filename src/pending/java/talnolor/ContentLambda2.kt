/*
 * Holds the arguments of one ThemedSheet.render call so the sheet can be rendered again later with
 * the same values.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposition lambda that re-invokes the sheet with the captured arguments
public class ContentLambda2(
        val onDismiss: () -> Unit,
        val modifier: Modifier,
        val enabled: Boolean,
        val sheetState: SheetState,
        val callbacks: SheetCallbacks,
        val colors: SheetColors,
        val content: ComposableLambda,
        val changedFlags: Int,
        val changedFlags2: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored; bit 1 is set on the stored flags to force the
        // call, and changedFlags2 passes through unchanged.
        ThemedSheet.render(onDismiss, modifier, enabled, sheetState, callbacks, colors, content, composer, updateChangedFlags(changedFlags or 1), changedFlags2)
    }
}
