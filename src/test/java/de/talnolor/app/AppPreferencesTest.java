/*
 * Checks how AppPreferences combines config values with values kept in its key-value stores.
 * withConfig installs a new MainConfig and drops the cached preferences, so each call reads the
 * stores afresh, as after an app restart. The stores are opened before each test and both
 * singletons are cleared after it.
 */
package de.talnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import talnolor.KeyValueStores;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    /**
     * Takes keys and values in alternating pairs; an odd count throws when the missing last value
     * is read.
     */
    private static AppPreferences withConfig(String... keysAndValues) {
        Properties values = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        MainConfig.instance = new MainConfig(values);
        AppPreferences.instance = null;
        return AppPreferences.getInstance();
    }

    @Before
    public void openStores() {
        KeyValueStores.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        MainConfig.instance = null;
        AppPreferences.instance = null;
    }

    @Test
    public void settingsSurviveANewInstance() {
        AppPreferences preferences = withConfig("TRACKING_ENABLED_DEFAULT", "true");
        assertTrue(preferences.isTrackingEnabled());
        assertNull(preferences.isSubGroupVisible("bus"));

        preferences.setTracking(false);
        preferences.setSubGroupVisible("bus", true);
        preferences.setSubGroupVisible("tram", false);

        // The stored false wins over the config default of true.
        AppPreferences reopened = withConfig("TRACKING_ENABLED_DEFAULT", "true");
        assertFalse(reopened.isTrackingEnabled());
        assertTrue(reopened.isSubGroupVisible("bus"));
        assertFalse(reopened.isSubGroupVisible("tram"));
        assertFalse(withConfig("TRACKING_ENABLED_DEFAULT", "false").isTrackingEnabled());
    }

    @Test
    public void offlineModeFollowsConfigFirstThenTheStoredFlag() {
        // Under HYBRID the stored rmsonoffmode flag decides: unset means online and 1 means
        // offline, while OFFLINE_MODE_DISABLED keeps it online even then.
        AppPreferences hybrid = withConfig("ONLINE_MODE", "HYBRID");
        assertFalse(hybrid.isOfflineMode());
        hybrid.onOffStore.put("rmsonoffmode", "1");
        assertTrue(hybrid.isOfflineMode());

        assertFalse(withConfig("ONLINE_MODE", "HYBRID", "OFFLINE_MODE_DISABLED", "true").isOfflineMode());
        assertFalse(withConfig("ONLINE_MODE", "ONLINE").isOfflineMode());
        // OFFLINE in the config wins over both the disabled switch and a stored 0.
        AppPreferences offline = withConfig("ONLINE_MODE", "OFFLINE", "OFFLINE_MODE_DISABLED", "true");
        offline.onOffStore.put("rmsonoffmode", "0");
        assertTrue(offline.isOfflineMode());
    }

    @Test
    public void selectedGroupIsStoredOnlyWhenConfigured() {
        // Without CONNECTION_GROUPS_PERSIST_SELECTED_GROUP the selected group is kept in the field
        // only, and the store gets no entry.
        AppPreferences preferences = withConfig();
        preferences.setSelectedGroupId("work");
        assertEquals("work", preferences.selectedGroupId);
        assertNull(preferences.settingsStore.get("selectedGroupId"));

        withConfig("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", "true").setSelectedGroupId("home");
        // The persisting config writes the value into settingsStore under selectedGroupId.
        assertEquals("home", AppPreferences.getInstance().settingsStore.get("selectedGroupId"));
    }
}
