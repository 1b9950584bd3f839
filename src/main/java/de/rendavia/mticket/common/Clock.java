/*
 * Static helpers for time, the stored last manifest sync, refresh-listener registration and an
 * online check. Every time read comes from System.currentTimeMillis, so now, currentTimeMillis and
 * referenceTimeMillis all give the same value.
 */
package de.rendavia.mticket.common;

import android.content.Context;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

/**
 * The shop's times: now, and when the manifest was last synced (in elapsedRealtime milliseconds).
 */
public final class Clock {
    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getLastSyncTime(Context context) {
        // Returns -1 when no sync time has been stored.
        return PrefsUtil.getLong(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1L);
    }

    /**
     * Notes in the log what asked for a sync.
     */
    public static void setSyncSource(Context context, String source) {
        // Only writes a verbose log line; it changes no sync state.
        LogCat.v("Clock", "sync requested by " + source);
    }

    /** A screen that follows the shop's refreshes, told as the shop's other listeners are (AppInitializer). */
    public static void register(RefreshListener listener) {
        // Registration goes to AppInitializer's listener list, and unregister removes the listener
        // from that same list.
        de.rendavia.mticket.init.AppInitializer.addListener(listener);
    }

    public static void unregister(RefreshListener listener) {
        de.rendavia.mticket.init.AppInitializer.removeListener(listener);
    }

    /** Whether the device has a network connection to the internet. */
    public static boolean isOnline(Context context) {
        android.net.ConnectivityManager manager = context.getSystemService(android.net.ConnectivityManager.class);
        // Gives false when there are no capabilities for the active network. Otherwise the network
        // must report internet capability.
        android.net.NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The time that tickets are valid by. */
    public static long currentTimeMillis() {
        return now();
    }

    /** The time that a ticket's display periods are measured from. */
    public static long referenceTimeMillis() {
        return now();
    }
}
