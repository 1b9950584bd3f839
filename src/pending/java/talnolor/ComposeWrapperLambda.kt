/*
 * Composable body that renders the items through ItemsSection, or skips its group when the bit
 * test on changed passes and the composer is skipping.
 */
package talnolor

import androidx.compose.runtime.Composer

class ComposeWrapperLambda(val items: ArrayList<Any?>) :
    Function3<ModifierFactory, Composer, Int, Unit> {

    override fun invoke(scope: ModifierFactory, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ItemsSection.render(items, null, composer, 0)
        }
    }

}
