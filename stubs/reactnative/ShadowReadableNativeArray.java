package reactnative;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native side of React Native's bridge arrays: the values that
 * {@link ShadowWritableNativeArray} pushed are read back from Java.
 * Part of the stand-in for React Native's native runtime (see README; registered in
 * src/test/resources/robolectric.properties, with the packages whose native methods do nothing).
 */
@Implements(ReadableNativeArray.class)
public class ShadowReadableNativeArray {
    final List<Object> values = new ArrayList<>();
    final List<ReadableType> types = new ArrayList<>();

    void push(Object value, ReadableType type) {
        values.add(value);
        types.add(type);
    }

    @Implementation
    protected Object[] importArray() {
        return values.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        return types.toArray();
    }
}
