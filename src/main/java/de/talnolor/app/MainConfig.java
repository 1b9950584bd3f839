/*
 * Holds the app's settings as string properties loaded once from an asset file. Each read converts
 * them to booleans, ints, enums, lists or maps. init fills the shared static instance; until it
 * runs, getInstance and every direct reader of instance see null. Typed getters parse the raw text
 * anew on every call, so a malformed value throws at the getter that reads it, not at load time.
 */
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

    /**
     * Null until init has run.
     */
    public static MainConfig instance;

    public enum OnlineMode { ONLINE, OFFLINE, HYBRID }

    /** How the connection details run their start-up and navigation actions: at once, or after the consent. */
    public enum ActionGateType { DIRECT, CONSENT }

    /** How real-time times are marked: by colour, or with the real-time icon (with its legend). */
    public enum RealtimeDisplayMode { COLOR, REAL_ICON }

    /** The layout of a connection's tariff overview. */
    public enum TariffLayoutMode { DEFAULT, SIMPLE }

    /** How the connection details offer the tariff list: off, one list, or by fare set. */
    public enum TariffListMode { OFF, UNGROUPED, GROUPED }

    /** Whether the push text of a connection lists the sections that can be subscribed or those that are. */
    public enum InfoTextType { POSITIVE, NEGATIVE }

    private final Properties values;
    /** The settings as typed values: the config itself. */
    public final MainConfig properties = this;

    public MainConfig(Properties values) {
        this.values = values;
    }

    /**
     * Loads {@link #instance} from the assets on first use; later calls keep it.
     */
    public static synchronized MainConfig init(Context context) {
        // Because the static method is synchronized, concurrent first calls load the file only
        // once. Later calls return the same object even when given another context.
        if (instance == null) {
            Properties values = new Properties();
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                values.load(in);
            } catch (IOException e) {
                // The caller gets an unchecked exception and instance stays null, so a later init
                // tries to load again.
                throw new IllegalStateException("missing " + FILE_NAME, e);
            }
            instance = new MainConfig(values);
        }
        return instance;
    }

    public static MainConfig getInstance() {
        return instance;
    }

    /** The connection request options, each with its choices (none for a number or a switch): CONNECTION_REQUEST_OPTIONS=key[:choice|...];... */
    public java.util.Map<String, java.util.List<String>> getConnectionRequestOptions() {
        java.util.Map<String, java.util.List<String>> options = new java.util.HashMap<>();
        // Example: "time:now|later;bike" maps time to [now, later] and bike to an empty list.
        // split(":", 2) keeps any further colons in the choices, and empty entries such as a
        // trailing ';' are skipped. The lists cannot grow: asList is fixed-size and emptyList is
        // immutable.
        for (String entry : getString("CONNECTION_REQUEST_OPTIONS", "").split(";")) {
            String[] parts = entry.trim().split(":", 2);
            if (!parts[0].isEmpty()) {
                options.put(parts[0], parts.length > 1 ? java.util.Arrays.asList(parts[1].split("\\|")) : java.util.Collections.emptyList());
            }
        }
        return options;
    }

    /** The product filters by use (PRODUCTS_<use>=class bits,...). */
    public java.util.Map<String, String> getRestProductsConfig() {
        java.util.Map<String, String> filters = new java.util.HashMap<>();
        // Every key starting with PRODUCTS_ counts: PRODUCTS_MAP=... gives the entry MAP, with its
        // value kept as raw text.
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith("PRODUCTS_")) {
                filters.put(key.substring("PRODUCTS_".length()), values.getProperty(key));
            }
        }
        return filters;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        // parseBoolean is true only for "true" in any letter case, so a misspelt value reads as
        // false, not as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getInt(String key, int defaultValue) {
        String value = values.getProperty(key);
        // Unlike getBoolean, text that is not a number throws NumberFormatException here.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    /** The setting's enum constant by name; the default when it is not set. */
    public <E extends Enum<E>> E getEnumValue(String key, E defaultValue) {
        String value = values.getProperty(key);
        // The trimmed text must equal a constant's name exactly, or valueOf throws
        // IllegalArgumentException. The enum class comes from the default, so the default must not
        // be null.
        return value == null ? defaultValue : Enum.valueOf(defaultValue.getDeclaringClass(), value.trim());
    }

    /** The gate of the connection details' actions; null when the config names none. */
    public ActionGateType getActionGateType() {
        String value = values.getProperty("ACTION_GATE_TYPE");
        // Unlike getEnumValue, an unset key gives null rather than a default.
        return value == null ? null : ActionGateType.valueOf(value.trim());
    }

    public RealtimeDisplayMode getRealtimeDisplayMode() {
        return getEnumValue("REALTIME_DISPLAY_MODE", RealtimeDisplayMode.COLOR);
    }

    public TariffLayoutMode getTariffLayoutMode() {
        return getEnumValue("TARIFF_LAYOUT_MODE", TariffLayoutMode.DEFAULT);
    }

    public boolean isRealtimeEnabled() {
        return getBoolean("REALTIME_ENABLED", true);
    }

    /** Whether online requests can be made: in every mode but OFFLINE. */
    public boolean isOnlineAvailable() {
        // An unset ONLINE_MODE counts as HYBRID, so online requests are available by default.
        return getOnlineMode() != OnlineMode.OFFLINE;
    }

    /** Whether the push type is offered: 1 connection alerts, 2 commuter alerts (bits of PUSH_TYPES). */
    public boolean isPushTypeEnabled(int type) {
        // Example: PUSH_TYPES=3 offers both types; type 2 gives 3 & 2 = 2, so true. If type has
        // several bits, any one of them being set is enough.
        return (getInt("PUSH_TYPES", 0) & type) != 0;
    }

    /** Whether one of the push types of the mask is offered. */
    public boolean supportsPush(int mask) {
        return isPushTypeEnabled(mask);
    }

    /** Whether the push button shows even where no section can be subscribed. */
    public boolean isPushButtonForced() {
        return getBoolean("PUSH_BUTTON_FORCED", false);
    }

    public boolean isReminderEnabled() {
        return getBoolean("REMINDER_ENABLED", false);
    }

    /** Whether titles name every kind of location (SHOW_ALL_LOCATION_NAMES), not only stations. */
    public boolean showAllLocationNames() {
        return getBoolean("SHOW_ALL_LOCATION_NAMES", false);
    }

    /** Whether a connection can be navigated live. */
    public boolean isNavigationEnabled() {
        return getBoolean("NAVIGATION_ENABLED", false);
    }

    /** Whether the map leaves out the stops that a ride passes without halting (no times). */
    public boolean skipUnnamedStops() {
        return getBoolean("MAP_SKIP_UNNAMED_STOPS", false);
    }

    /** The web ticket shops of the tariff providers (TARIFF_PROVIDER_URLS: provider=url;...). */
    public java.util.Map<String, String> getProviderUrls() {
        java.util.Map<String, String> urls = new java.util.HashMap<>();
        for (String entry : getString("TARIFF_PROVIDER_URLS", "").split(";")) {
            // Entries are split at the first '=', so any '=' inside a URL stays in the value. An
            // entry with nothing before '=' is dropped, and a repeated provider keeps its last
            // URL.
            int split = entry.indexOf('=');
            if (split > 0) {
                urls.put(entry.substring(0, split).trim(), entry.substring(split + 1).trim());
            }
        }
        return urls;
    }

    /** The web ticket shop of providers without one of their own; null without. */
    public String getDefaultUrl() {
        return getString("TARIFF_DEFAULT_URL");
    }

    /** Whether the app has no connection search (a location's flyout offers no route then). */
    public boolean isConnectionSearchDisabled() {
        return getBoolean("CONNECTION_SEARCH_DISABLED", false);
    }

    public boolean isAddressesEnabled() {
        return getBoolean("ADDRESSES_ENABLED", false);
    }

    public OnlineMode getOnlineMode() {
        // The text must match a constant's name exactly; otherwise valueOf throws
        // IllegalArgumentException.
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
        // The option's own name is the key, so an unset option reads as off.
        return getBoolean(option, false);
    }
}
