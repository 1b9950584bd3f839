/*
 * Pairs a fixed target alpha of 0 with a spring spec, and writes out equality, hash and text form
 * by hand over both values.
 */
package talnolor

import androidx.compose.animation.core.SpringSpec

/**
 * Fade to alpha 0 driven by [animationSpec].
 */
internal class FadeSpec(
        val animationSpec: SpringSpec<Float>
) {
    val alpha: Float
        get() = 0.0f

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is FadeSpec) {
                if (alpha.compareTo(other.alpha) == 0 && animationSpec == other.animationSpec) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // alpha is always 0.0f, and its hash is 0, so the result is simply
        // animationSpec.hashCode().
        return animationSpec.hashCode() + alpha.hashCode() * 31
    }

    override fun toString(): String {
        return "Fade(alpha=$alpha, animationSpec=$animationSpec)"
    }
}
