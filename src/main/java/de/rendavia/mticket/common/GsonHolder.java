package de.rendavia.mticket.common;

import com.google.gson.Gson;

/**
 * The shop's one Gson instance.
 */
public final class GsonHolder {
    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
