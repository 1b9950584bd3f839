/*
 * Copies each Float value of a running animation onto the alpha of the FadeAnimation's target
 * view.
 */
package talnolor

import android.animation.ValueAnimator

class AlphaAnimatorListener(@JvmField val view: FadeAnimation) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        (anim.animatedValue as? Float)?.let {
            view.target.alpha = it
        }
    }
}
