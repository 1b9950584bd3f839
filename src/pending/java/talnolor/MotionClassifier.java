/*
 * Reports whether a pointer event's underlying MotionEvent is classified as a deep press. As an
 * instance factory, it also returns a new empty ArrayList on each get call.
 */
package talnolor;

import android.os.Build;
import android.view.MotionEvent;

import java.util.ArrayList;

public final class MotionClassifier implements InstanceFactory {
    public static final boolean isDeepPress(PointerEventData pointerEvent) {
        int i;
        // getClassification exists only from API 29; earlier releases, and events without an
        // underlying MotionEvent, count as unclassified (0).
        if (Build.VERSION.SDK_INT < 29) {
            i = 0;
        } else {
            InternalPointerEvent internalEvent = pointerEvent.internalEvent;
            MotionEvent motionEvent = null;
            if (internalEvent != null) {
                motionEvent = internalEvent.inputEvent.motionEvent;
            }
            if (motionEvent != null) {
                i = motionEvent.getClassification();
            } else {
                i = 0;
            }
        }
        // MotionEvent.CLASSIFICATION_DEEP_PRESS
        if (i == 2) {
            return true;
        }
        return false;
    }

    @Override
    public Object get() {
        return new ArrayList();
    }
}
