/*
 * Lays out the main content over the whole layout and places the panel from the bottom so that the
 * height its state allows shows. setPanelState records the state, requests a layout and tells the
 * listeners; onLayout then takes the visible height from visibleHeight. The drag view only
 * supplies the collapsed height, and the anchor point is a fraction of the layout's height. Child
 * 1 is taken as the panel, so the layout needs two children.
 */
package de.talnolor.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that slides up over the main content: the first child is the main content, the second
 * the panel, shown hidden, collapsed (its drag view's height), anchored (the anchor point's share
 * of the height) or expanded. A plain form: states are set, not dragged.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * setPanelState rejects DRAGGING, so the state never takes that value.
     */
    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    /**
     * At the default of 1 the anchored panel shows the whole layout height and reports the same
     * offset as expanded.
     */
    private float anchorPoint = 1f;
    private View dragView;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return state;
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    /** The view whose height the collapsed panel shows. */
    public void setDragView(View dragView) {
        this.dragView = dragView;
        requestLayout();
    }

    public void setPanelState(PanelState newState) {
        // Repeating the current state tells no listener and requests no layout.
        if (newState == state || newState == PanelState.DRAGGING) {
            return;
        }
        PanelState previous = state;
        state = newState;
        requestLayout();
        View panel = getChildAt(1);
        // Each listener gets the offset first and then the state change; the copy lets listeners
        // be added during the calls.
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, slideOffset());
            listener.onPanelStateChanged(panel, previous, newState);
        }
    }

    /** How far the panel is open: 0 collapsed, 1 expanded, below 0 hidden. */
    private float slideOffset() {
        switch (state) {
        case EXPANDED:
            return 1f;
        case ANCHORED:
            return anchorPoint;
        case HIDDEN:
            return -1f;
        default:
            return 0f;
        }
    }

    private int visibleHeight(int height) {
        View panel = getChildAt(1);
        int collapsed = dragView != null ? dragView.getMeasuredHeight() : 0;
        switch (state) {
        case EXPANDED:
            return panel.getMeasuredHeight();
        case ANCHORED:
            // Never below the collapsed height: a height of 1000, an anchor of 0.3 and a 120-pixel
            // drag view give 300, while an anchor of 0.1 gives 120.
            return Math.max(collapsed, (int) (height * anchorPoint));
        case HIDDEN:
            return 0;
        default:
            return collapsed;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Only the content is held to the exact size; the panel may measure up to the full
            // height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, i == 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        getChildAt(0).layout(0, 0, r - l, height);
        View panel = getChildAt(1);
        // The top sits the visible height above the bottom, and the rest of the panel's measured
        // height lies below the layout's edge.
        int top = height - visibleHeight(height);
        panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
    }
}
