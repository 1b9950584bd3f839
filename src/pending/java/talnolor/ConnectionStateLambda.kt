/*
 * Arity-two function object that, when invoked, renders the stored callback through
 * ComposeUtils.renderContent.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

class ConnectionStateLambda(
    val connectionCallback: ComposableLambda2,
    val changed: Int,
) : Lambda<Unit>(2), (Composer?, Int) -> Unit {

    override fun invoke(composer: Composer?, force: Int) {
        // Sets the lowest bit of the captured changed flags, then normalizes them with
        // updateChangedFlags.
        ComposeUtils.renderContent(connectionCallback, composer, updateChangedFlags(changed or 1))
    }
}
