/*
 * Composable body that draws canvas content from a ContentBuilder over the held fragment state,
 * unless the composer lets it skip.
 */
package talnolor

import androidx.compose.runtime.Composer

class BodyLevelContent(val state: TariffDetailsFragment) : ComposeLambda3 {
    override fun invoke(scope: BodyScope, composer: Composer, num: Int) {
        var composer2 = composer
        var num2 = num
        if ((num2 and 6) == 0) {
            // If the caller left the scope's change bits unset, record whether scope changed (4)
            // or stayed the same (2).
            num2 = num2 or if (composer2.changed(scope)) 4 else 2
        }
        // Skip when nothing changed and the composer allows skipping
        if ((num2 and 19) == 18 && composer2.skipping) {
            composer2.skipToGroupEnd()
        } else {
            CanvasComposables.canvasContent(scope, ComposableLambdaFactory.create(-785908486, ContentBuilder(state), composer2), composer2, (num2 and 14) or 0x30)
        }
    }
}
