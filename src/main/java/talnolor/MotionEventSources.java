/*
 * Tests whether a MotionEvent's source contains every bit of a given mask.
 */
package talnolor;

import android.view.MotionEvent;

public final class MotionEventSources {
    public static boolean hasSource(MotionEvent motionEvent, int i) {
        return (i & motionEvent.getSource()) == i;
    }
}
