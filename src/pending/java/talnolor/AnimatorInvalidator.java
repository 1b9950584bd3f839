/*
 * On every animation update, invalidates the parent of the host's content view so that the parent
 * redraws each frame; the parent must be a View or the cast fails.
 */
package talnolor;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorInvalidator implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatedViewHost.AnimationState holder;
    public final View view;

    public AnimatorInvalidator(final AnimatedViewHost.AnimationState holder, final View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        ((View) holder.this$0.contentView.getParent()).invalidate();
    }
}
