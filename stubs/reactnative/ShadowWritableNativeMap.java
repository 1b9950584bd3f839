package reactnative;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the native side of React Native's bridge maps: the values written into a map (the
 * arguments that go to JavaScript, such as a headless task's data) are kept in Java.
 * Part of the stand-in for React Native's native runtime (see README; registered in
 * src/test/resources/robolectric.properties, with the packages whose native methods do nothing).
 */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

    @Implementation
    protected void putBoolean(String key, boolean value) {
        put(key, value, ReadableType.Boolean);
    }

    @Implementation
    protected void putDouble(String key, double value) {
        put(key, value, ReadableType.Number);
    }

    @Implementation
    protected void putInt(String key, int value) {
        put(key, (double) value, ReadableType.Number);
    }

    @Implementation
    protected void putNull(String key) {
        put(key, null, ReadableType.Null);
    }

    @Implementation
    protected void putString(String key, String value) {
        put(key, value, value == null ? ReadableType.Null : ReadableType.String);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) {
        put(key, value, value == null ? ReadableType.Null : ReadableType.Map);
    }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray value) {
        put(key, value, value == null ? ReadableType.Null : ReadableType.Array);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        ShadowReadableNativeMap other = Shadow.extract(source);
        values.putAll(other.values);
        types.putAll(other.types);
    }
}
