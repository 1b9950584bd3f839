package reactnative;

import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native side of React Native's bridge maps: the keys, values and types that
 * {@link ShadowWritableNativeMap} put into a map are read back from Java.
 * Part of the stand-in for React Native's native runtime (see README; registered in
 * src/test/resources/robolectric.properties, with the packages whose native methods do nothing).
 */
@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {
    final Map<String, Object> values = new LinkedHashMap<>();
    final Map<String, ReadableType> types = new LinkedHashMap<>();

    void put(String key, Object value, ReadableType type) {
        values.put(key, value);
        types.put(key, type);
    }

    @Implementation
    protected String[] importKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        return types.values().toArray();
    }
}
