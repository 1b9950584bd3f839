/*
 * Lazily created singleton that keeps app settings as "1"/"0" strings in two key-value stores,
 * falling back to MainConfig defaults when nothing is stored. The selected group id always lives
 * in memory and is written to the settings store only when configuration enables persistence.
 */
package de.talnolor.app;

import talnolor.KeyValueStore;
import talnolor.KeyValueStores;
import talnolor.StringConcat;

/**
 * manages app specific application preferences
 */
public final class AppPreferences {
    public static AppPreferences instance;

    public final KeyValueStore onOffStore = KeyValueStores.open("rmsonoffmode");

    public final KeyValueStore settingsStore = KeyValueStores.open("AppSettings");

    /**
     * Read once when the singleton is created, so later config changes do not affect it.
     */
    public final boolean persistSelectedGroup = MainConfig.instance.getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false);

    public String selectedGroupId;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public final boolean isOfflineMode() {
        // OFFLINE forces true and ONLINE forces false; any other mode needs a stored "1" and
        // offline mode not disabled in config.
        return MainConfig.instance.getOnlineMode() == MainConfig.OnlineMode.OFFLINE
                || (MainConfig.instance.getOnlineMode() != MainConfig.OnlineMode.ONLINE && "1".equals(onOffStore.get("rmsonoffmode"))
                && !MainConfig.instance.isOfflineModeDisabled());
    }

    public final Boolean isSubGroupVisible(String prefix) {
        String visible = settingsStore.get("subGroupVisible_" + prefix);
        // Returns null when never set, letting callers tell "unset" apart from false.
        return visible == null ? null : visible.equals("1");
    }

    public final boolean isTrackingEnabled() {
        String tracking = settingsStore.get("tracking");
        // An explicit stored value overrides the TRACKING_ENABLED_DEFAULT config value.
        return tracking == null ? MainConfig.instance.getBoolean("TRACKING_ENABLED_DEFAULT", true) : "1".equals(tracking);
    }

    public final void setSelectedGroupId(String selectedGroupId) {
        this.selectedGroupId = selectedGroupId;

        if (persistSelectedGroup) {
            settingsStore.put("selectedGroupId", selectedGroupId);
        }
    }

    public final void setSubGroupVisible(String prefix, boolean visible) {
        // Stores "1" or "0", which isSubGroupVisible turns back into true or false.
        settingsStore.put(StringConcat.concat("subGroupVisible_", prefix), (visible ? "1" : "0"));
    }

    public final void setTracking(boolean tracking) {
        settingsStore.put("tracking", tracking ? "1" : "0");
    }
}
