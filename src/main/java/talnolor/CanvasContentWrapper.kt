/*
 * Renders a canvas screen from a CanvasScope: it skips when the scope is unchanged, or else hands
 * CanvasLayout a title lambda built from gisState and a body lambda holding slotContent, onClose,
 * content and gisState.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda

public class CanvasContentWrapper(
        val slotContent: ComposableLambda,
        val onClose: () -> Unit,
        val content: (Composer, Int) -> Unit,
        val gisState: GisState,
) : (CanvasScope, Composer, Int) -> Unit {
    override fun invoke(canvasScope: CanvasScope, composer: Composer, changed: Int) {
        var flags = changed
        // When the caller sent no bits for canvasScope, 4 is set if the composer saw it change,
        // else 2.
        if ((flags and 6) == 0) {
            flags = flags or if (composer.changed(canvasScope)) 4 else 2
        }
        // Only an unchanged scope with no force bit gives 18 here and may skip.
        if ((flags and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val title = composableLambda(composer, -719942627, true, CanvasTitleLambda(gisState))
            CanvasLayout.layout(
                    canvasScope,
                    null,
                    title,
                    composableLambda(composer, -71715170, true, CanvasBodyLambda(slotContent, onClose, content, gisState)),
                    composer,
                    flags and 0xe or 0xd80,
            )
        }
    }
}
