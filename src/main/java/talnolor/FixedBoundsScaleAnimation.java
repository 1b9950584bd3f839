/*
 * ScaleAnimation that reports it does not change the animated view's bounds and otherwise behaves
 * like its parent.
 */
package talnolor;

import android.view.animation.ScaleAnimation;

public final class FixedBoundsScaleAnimation extends ScaleAnimation {

    public FixedBoundsScaleAnimation(
            float startX,
            float endX,
            float startY,
            float endY,
            int pivotXType,
            float pivotXValue,
            int pivotYType,
            float pivotYValue) {
        super(startX, endX, startY, endY, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    @Override
    public final boolean willChangeBounds() {
        // Returning false tells the animation framework the bounds stay fixed while scaling.
        return false;
    }
}
