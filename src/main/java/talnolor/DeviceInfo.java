/*
 * Gives static access to the model name that the platform reports; the private constructor
 * prevents instances.
 */
package talnolor;

import android.os.Build;

/**
 * The device that the app runs on.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
