/*
 * Wraps one private SharedPreferences file so callers pass MobileShopPrefKey values instead of raw
 * strings. Every write uses apply, which updates memory at once and writes to disk asynchronously,
 * so a read straight after a put sees the new value.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's settings, in one preferences file under the keys' strings.
 */
public final class PrefsUtil {
    public static final String FILE_NAME = "tickeos";

    private PrefsUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, MobileShopPrefKey key, String defaultValue) {
        // defaultValue comes back only when the key is absent.
        return getPreferences(context).getString(key.getKey(), defaultValue);
    }

    public static long getLong(Context context, MobileShopPrefKey key, long defaultValue) {
        // A key that holds a value of another type makes getLong throw ClassCastException.
        return getPreferences(context).getLong(key.getKey(), defaultValue);
    }

    public static void put(Context context, MobileShopPrefKey key, String value) {
        getPreferences(context).edit().putString(key.getKey(), value).apply();
    }

    public static void put(Context context, MobileShopPrefKey key, long value) {
        getPreferences(context).edit().putLong(key.getKey(), value).apply();
    }

    public static void put(Context context, MobileShopPrefKey key, boolean value) {
        getPreferences(context).edit().putBoolean(key.getKey(), value).apply();
    }

    public static void remove(Context context, MobileShopPrefKey key) {
        getPreferences(context).edit().remove(key.getKey()).apply();
    }
}
