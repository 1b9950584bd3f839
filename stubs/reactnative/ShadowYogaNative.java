package reactnative;

import com.facebook.yoga.YogaNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native part of Yoga, React Native's layout engine: each config and node gets a
 * handle of its own; layout itself is not computed (no bundle lays anything out here).
 * Part of the stand-in for React Native's native runtime (see README; registered in
 * src/test/resources/robolectric.properties, with the packages whose native methods do nothing).
 */
@Implements(YogaNative.class)
public class ShadowYogaNative {
    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected static long jni_YGConfigNewJNI() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewJNI() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewWithConfigJNI(long config) {
        // Ignores the config, which Yoga applies to the new node.
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeCloneJNI(long node) {
        // Copies nothing of the node, unlike Yoga's clone.
        return handles.incrementAndGet();
    }
}
