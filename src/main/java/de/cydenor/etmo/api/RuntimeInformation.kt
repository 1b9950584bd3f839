package de.cydenor.etmo.api

import android.os.Build

/**
 * Reads android.os.Build values on every call; nothing is cached.
 */
class RuntimeInformation {
    /** The user-visible version string, e.g. "1.0" or "3.4b5". */
    fun getAndroidVersionRelease(): String {
        return Build.VERSION.RELEASE;
    }

    /** A build ID string meant for displaying to the user. */
    fun getBuildDisplay(): String {
        return Build.DISPLAY
    }

    /** The end-user-visible name for the end product. */
    fun getDeviceModel(): String {
        return Build.MODEL
    }
}
