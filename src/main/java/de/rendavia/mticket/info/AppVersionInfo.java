/*
 * Reads the version name from the app's own package info, giving null if the package manager
 * reports the name as not found.
 */
package de.rendavia.mticket.info;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the package manager reports it.
 */
public final class AppVersionInfo {
    private AppVersionInfo() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
