/*
 * Callback that accepts a bga value and does nothing with it.
 */
package talnolor

object ArrayExtractorLambda : (bga) -> Unit {
    override fun invoke(it: bga) {
        // No-op
    }
}
