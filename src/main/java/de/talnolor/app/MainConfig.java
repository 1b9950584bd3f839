package de.talnolor.app;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's main configuration, read once from the shipped assets file {@code config.properties}.
 */
public final class MainConfig {
    public static final String FILE_NAME = "config.properties";

    public static MainConfig instance;

    public enum OnlineMode { ONLINE, OFFLINE, HYBRID }

    private final Properties values;

    public MainConfig(Properties values) {
        this.values = values;
    }

    /**
     * Loads {@link #instance} from the assets on first use; later calls keep it.
     */
    public static synchronized MainConfig init(Context context) {
        if (instance == null) {
            Properties values = new Properties();
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("missing " + FILE_NAME, e);
            }
            instance = new MainConfig(values);
        }
        return instance;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getInt(String key, int defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public boolean isAddressesEnabled() {
        return getBoolean("ADDRESSES_ENABLED", false);
    }

    public OnlineMode getOnlineMode() {
        return OnlineMode.valueOf(getString("ONLINE_MODE", OnlineMode.HYBRID.name()));
    }

    public boolean isOfflineModeDisabled() {
        return getBoolean("OFFLINE_MODE_DISABLED", false);
    }

    /** Whether the station board takes several stations at once. */
    public boolean isMultiDepartureEnabled() {
        return getBoolean("MULTI_DEPARTURE", false);
    }

    /** Whether an option of the app, such as the station board's DEPARTURE or ARRIVAL, is switched on. */
    public boolean hasOption(String option) {
        return getBoolean(option, false);
    }
}
