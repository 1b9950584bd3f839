/*
 * Copies each Float animated value onto the view holder's view alpha and ignores values that are
 * not Float.
 */
package talnolor

import android.animation.ValueAnimator

class AlphaAnimatorUpdateListener(val viewHolder: ViewHolder) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        (anim.animatedValue as? Float)?.let {
            viewHolder.view.alpha = it
        }
    }
}
