/*
 * A composable body that, when not skipped, reads a composition local and forwards it with the
 * seed and wrapped content.
 */
package talnolor

import androidx.compose.runtime.Composer

class ConnectionContentLambda(
        val seed: Long,
        val content: d1c,
        val body: ye1
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, i: Int) {
        // Skipped only when the low two flag bits equal 2 and the composer allows skipping.
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            val elevationPx = (composer.consume(h8h.a_4) as d8h).m
            val composeElement = af1.b(1327513942, bo0(content, body), composer)
            avc.a(seed, elevationPx, composeElement, composer, 384)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
