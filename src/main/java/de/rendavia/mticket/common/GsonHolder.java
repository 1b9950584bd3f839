/*
 * Holds one shared Gson, built once when the class loads. It writes and reads Date as epoch
 * milliseconds and can read booleans from numbers.
 */
package de.rendavia.mticket.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.Date;

/**
 * The shop's one Gson instance; dates travel as milliseconds since the epoch.
 */
public final class GsonHolder {
    /** A boolean also from 1 and 0, as the shop database keeps them. */
    private static final JsonDeserializer<Boolean> BOOLEAN = (json, type, context) ->
            json.getAsJsonPrimitive().isNumber() ? json.getAsInt() != 0 : json.getAsBoolean();

    /**
     * boolean and Boolean share one deserializer: any number other than 0 is true (2 gives true),
     * and non-numbers go through getAsBoolean. Only reading changes; booleans are still written as
     * true and false.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .registerTypeAdapter(boolean.class, BOOLEAN)
            .registerTypeAdapter(Boolean.class, BOOLEAN)
            .create();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
