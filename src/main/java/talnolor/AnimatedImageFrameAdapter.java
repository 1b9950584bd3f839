/*
 * Gson calls this adapter for each frame element, and both JSON shapes reach one constructor, with
 * 0 as the duration when none is given.
 */
package talnolor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a frame of an animated image: the key of its image alone (shown for the component's frame
 * duration), or an object with its key and duration.
 */
public final class AnimatedImageFrameAdapter implements JsonDeserializer<AnimatedImageFrame> {
    @Override
    public AnimatedImageFrame deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // For example, "a" gives frame a with duration 0, and {"key":"a","duration":200} gives
        // duration 200.
        if (json.isJsonPrimitive()) {
            return new AnimatedImageFrame(json.getAsString(), 0);
        }
        JsonObject frame = json.getAsJsonObject();
        // A missing key makes get return null and getAsString throw; a missing duration gives 0.
        return new AnimatedImageFrame(frame.get("key").getAsString(), frame.has("duration") ? frame.get("duration").getAsInt() : 0);
    }
}
