package talnolor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's key-value stores, each kept in the shared preferences file of its name.
 */
public final class KeyValueStores {
    private static Context context;

    private KeyValueStores() {
    }

    /**
     * Called once at the start, before any store is opened.
     */
    public static void init(Context context) {
        KeyValueStores.context = context.getApplicationContext();
    }

    /** The shared preferences that hold the store of that name. */
    public static SharedPreferences preferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static KeyValueStore open(String name) {
        SharedPreferences preferences = preferences(name);
        return new KeyValueStore() {
            @Override
            public String get(String key) {
                return preferences.getString(key, null);
            }

            @Override
            public void put(String key, String value) {
                preferences.edit().putString(key, value).apply();
            }
        };
    }
}
