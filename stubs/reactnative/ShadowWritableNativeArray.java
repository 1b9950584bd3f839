package reactnative;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of React Native's bridge arrays: the values pushed into an array are
 * kept in Java.
 * Part of the stand-in for React Native's native runtime (see README; registered in
 * src/test/resources/robolectric.properties, with the packages whose native methods do nothing).
 */
@Implements(WritableNativeArray.class)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {

    @Implementation
    protected void pushNull() {
        push(null, ReadableType.Null);
    }

    @Implementation
    protected void pushBoolean(boolean value) {
        push(value, ReadableType.Boolean);
    }

    @Implementation
    protected void pushDouble(double value) {
        push(value, ReadableType.Number);
    }

    @Implementation
    protected void pushInt(int value) {
        push((double) value, ReadableType.Number);
    }

    @Implementation
    protected void pushString(String value) {
        push(value, value == null ? ReadableType.Null : ReadableType.String);
    }

    @Implementation
    protected void pushNativeArray(ReadableNativeArray value) {
        push(value, value == null ? ReadableType.Null : ReadableType.Array);
    }

    @Implementation
    protected void pushNativeMap(ReadableNativeMap value) {
        push(value, value == null ? ReadableType.Null : ReadableType.Map);
    }
}
