/*
 * Turns vertical drags on a map container into a sliding panel. Scrolling moves the container's
 * translationY within [-height, 0]. When the gesture ends, the view model's overlay state is set.
 * A fling decides by its direction, and a release without a fling decides by the total drag
 * distance. onDown resets the per-gesture distance and fling flag, so each gesture is judged on
 * its own.
 */
package talnolor;

import android.view.MotionEvent;
import android.view.View;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.viewmodel.ViewModelUtils;
import de.talnolor.utils.ExtendedGestureDetector;

public final class TouchScrollListener extends ExtendedGestureDetector.SimpleExtendedOnGestureListener {

    public final View mapContainer;
    public final MapViewModel viewModel;

    public float scrollDistance = 0;
    public boolean flinged = false;
    public boolean dragging = false;

    public TouchScrollListener(View mapContainer, MapViewModel viewModel) {
        this.mapContainer = mapContainer;
        this.viewModel = viewModel;
    }

    /**
     * Sets overlayShown to the inverse of the argument. Only for false does it also push TRUE into
     * overlayHiddenEvent. The dragging flag always ends false.
     */
    public final void updateScrollState(boolean scrollEnabled) {
        this.viewModel.setOverlayShown(!scrollEnabled);

        if (!scrollEnabled) {
            ViewModelUtils.update(viewModel.overlayHiddenEvent, Boolean.TRUE);
        }

        if (dragging) {
            dragging = false;
        }
    }

    @Override
    public void onCancel() {
        // Only a cancel during a drag is resolved, and it is resolved as updateScrollState(true).
        if (dragging) {
            updateScrollState(true);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollDistance = 0;
        flinged = false;

        dragging = true;
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Passes true only for a downward-positive, mostly vertical fling. For example, velocityY
        // 800 with velocityX -200 gives true, while velocityY -800 or velocityX 900 gives false.
        updateScrollState(velocityY > 0 && Math.abs(velocityY) >= Math.abs(velocityX));
        flinged = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous minus the current position, so subtracting it makes the
        // container follow the finger.
        float translationY = mapContainer.getTranslationY() - distanceY;
        // Keep the translation between -height and 0.
        if (translationY > 0) {
            translationY = 0;
        } else if (translationY < -mapContainer.getHeight()) {
            translationY = -mapContainer.getHeight();
        }
        mapContainer.setTranslationY(translationY);

        // Summed before clamping, so it can exceed what the container actually moved.
        scrollDistance += distanceY;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        dragging = false;
        if (!flinged) {
            // With height 1000, a net scrollDistance of -600 passes true (600 > 500) and -400
            // passes false. The integer division rounds an odd height down.
            updateScrollState(-scrollDistance > (mapContainer.getHeight() / 2));
        }
        return super.onUp(e);
    }
}
