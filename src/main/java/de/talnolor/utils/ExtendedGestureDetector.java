/*
 * Wraps a platform GestureDetector and adds up and cancel callbacks on the same listener object.
 * Each event goes to the detector first, so its tap, scroll and fling callbacks fire before onUp
 * for the same ACTION_UP.
 */
package de.talnolor.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** A gesture detector that also tells its listener when a gesture's finger is lifted or the gesture is cancelled. */
public class ExtendedGestureDetector {
    private final GestureDetector detector;
    private final SimpleExtendedOnGestureListener listener;

    public ExtendedGestureDetector(Context context, SimpleExtendedOnGestureListener listener) {
        this.detector = new GestureDetector(context, listener);
        this.listener = listener;
    }

    /** Hands the event to the gesture detector, then an up or cancel to the listener (after a fling). */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The |= keeps the detector's answer, so the event counts as handled if either the
            // detector or onUp consumed it.
            handled |= listener.onUp(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onCancel();
        }
        return handled;
    }

    /**
     * The defaults do nothing and onUp returns false, so subclasses override only the callbacks
     * they need.
     */
    public static class SimpleExtendedOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onUp(MotionEvent e) {
            return false;
        }

        public void onCancel() {
        }
    }
}
