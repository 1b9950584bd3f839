package reactnative;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's native libraries (libreactnativejni, the JavaScript engines, Yoga, ...),
 * which can't be loaded here: SoLoader loads none and reports each as loaded.
 * Part of the stand-in for React Native's native runtime (see README; registered in
 * src/test/resources/robolectric.properties, with the packages whose native methods do nothing).
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        // True for any name, where SoLoader throws UnsatisfiedLinkError for a library it can't
        // find.
        return true;
    }
}
