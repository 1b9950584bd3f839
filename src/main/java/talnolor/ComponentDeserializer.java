/*
 * Gson deserializer that chooses a concrete header component class from the JSON object's "type"
 * string and hands field parsing to Gson. Input that is not an object, has no primitive "type", or
 * names an unknown type yields null rather than an exception. The "inherit" type builds an
 * InheritComponent without reading any other fields.
 */
package talnolor;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ComponentDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // Dereferencing the element makes a null argument fail here with NullPointerException.
        jsonElement.getClass();
        if (!(jsonElement instanceof JsonObject)) {
            return null;
        }
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        if (!asJsonObject.has("type")) {
            return null;
        }
        JsonElement jsonElement2 = asJsonObject.get("type");
        jsonElement2.getClass();
        // Gson stores a JSON null member as JsonNull, which is not a primitive, so "type": null
        // returns null here.
        if (!(jsonElement2 instanceof JsonPrimitive)) {
            return null;
        }
        // getAsString also converts numbers and booleans, so "type": 5 becomes "5" and matches no
        // branch below.
        String asString = asJsonObject.get("type").getAsString();
        if (asString.equals("inherit")) {
            return new InheritComponent();
        }
        if (asString.equals("text")) {
            // Deserializing through the context applies the adapters registered on the calling
            // Gson to the chosen class.
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderText.class);
        }
        if (asString.equals("color")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderColor.class);
        }
        if (asString.equals("gradient_color")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderGradient.class);
        }
        if (asString.equals("analog_clock")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderClock.class);
        }
        if (asString.equals("image")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderImage.class);
        }
        if (asString.equals("animated_image")) {
            // A new Gson is built with only the frame adapter registered, so adapters registered
            // on the calling Gson do not apply inside an animated image.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(AnimatedImageFrame.class, new AnimatedImageFrameAdapter());
            return (HeaderElement) gsonBuilder.create().fromJson(jsonElement, TypeToken.get(HeaderAnimation.class));
        }
        if (asString.equals("countdown_security_method")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderCountdown.class);
        }
        if (asString.equals("countup_security_method")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderTime.class);
        }
        if (asString.equals("security_dots")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderSecurityDots.class);
        }
        if (asString.equals("gyroscope_image")) {
            return (HeaderElement) jsonDeserializationContext.deserialize(jsonElement, HeaderAccelerator.class);
        }
        // Any unlisted type name ends here and the caller receives null for that component.
        return null;
    }
}
