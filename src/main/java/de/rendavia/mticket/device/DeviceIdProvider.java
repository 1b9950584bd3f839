/*
 * Returns one random UUID per installation, created on the first call and kept in the shop's
 * shared preferences under a fixed key.
 */
package de.rendavia.mticket.device;

import android.content.Context;
import android.content.SharedPreferences;

import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.util.UUID;

/**
 * The identifier of this installation, made once: tickets bound to a device name it, and it stands
 * for the device's anonymous customer.
 */
public final class DeviceIdProvider {
    private static final String KEY = "tickeos_device_id";

    private DeviceIdProvider() {
    }

    /**
     * Synchronized on the class, so two threads in this process cannot both find no id and store
     * different ones. apply writes in the background, but the preferences return the new value at
     * once.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = PrefsUtil.getPreferences(context);
        String id = preferences.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
