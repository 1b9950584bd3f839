/*
 * Content lambda that emits a surface for the given scope, or skips when nothing changed and the
 * composer is skipping.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda

class SurfaceContentLambda(
    val items: ArrayList<Any?>,
) : (SurfaceScope, Composer, Int) -> Unit {

    override fun invoke(scope: SurfaceScope, composer: Composer, changed: Int) {
        var dirty = changed
        // Record whether the scope changed when the caller did not know yet
        if (dirty and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Masking with 0x13 must leave 18, meaning bits 1 and 4 set and bit 0 clear. Dirty 18 can
        // skip, while 19 or 20 calls surface.
        if (dirty and 0x13 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Only the scope bits of dirty (mask 0xe) are passed on, with 0x180 added, and the
            // items lambda is remembered under a fixed key so recompositions reuse it.
            SurfaceComposables.surface(
                scope,
                null,
                rememberComposableLambda(-15259831, true, SurfaceItemsLambda(items), composer),
                composer,
                dirty and 0xe or 0x180,
                1
            )
        }
    }
}
