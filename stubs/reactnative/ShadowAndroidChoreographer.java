package reactnative;

import android.view.Choreographer;

import com.facebook.react.internal.AndroidChoreographerProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the display's frames that React Native's UI queue waits for: a frame callback runs
 * once the clock has moved on by one frame (16 ms), where Robolectric would deliver the next frame at
 * once and the UI queue, which asks for a frame in each frame, would never let the looper idle.
 * Part of the stand-in for React Native's native runtime (see README; registered in
 * src/test/resources/robolectric.properties, with the packages whose native methods do nothing).
 */
@Implements(AndroidChoreographerProvider.AndroidChoreographer.class)
public class ShadowAndroidChoreographer {
    /**
     * A fixed frame time, where a real display's frame interval follows its refresh rate.
     */
    static final long FRAME_MILLIS = 16;

    @Implementation
    protected void postFrameCallback(Choreographer.FrameCallback callback) {
        Choreographer.getInstance().postFrameCallbackDelayed(callback, FRAME_MILLIS);
    }

    @Implementation
    protected void removeFrameCallback(Choreographer.FrameCallback callback) {
        Choreographer.getInstance().removeFrameCallback(callback);
    }
}
