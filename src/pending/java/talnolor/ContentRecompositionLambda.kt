/*
 * Captures ContentPair's two content arguments so the runtime can call it again with a fresh
 * Composer; the incoming p2 value is not used.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

// Restarts the composition of ContentPair with the captured arguments.
internal class ContentRecompositionLambda(
    val first: ComposableContent,
    val second: ComposableContent,
    val flags: Int,
) : Lambda<Unit>(2),
    (Composer, Int) -> Unit {

    override operator fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // OR-ing 1 into the stored flags sets the lowest bit, which forces the restarted call to
        // run.
        ContentPair(first, second, p1, updateChangedFlags(flags or 1))
    }
}
