/*
 * Loads the properties asset named by MainConfig.FILE_NAME, overlays the given key-value pairs and
 * installs the result as MainConfig.instance.
 */
package de.talnolor.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

/**
 * Sets {@link MainConfig#instance} to the shipped config with some settings changed; a test resets
 * it to null when done.
 */
public final class ShippedConfig {
    private ShippedConfig() {
    }

    public static void with(String... keysAndValues) throws IOException {
        Properties values = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(MainConfig.FILE_NAME)) {
            values.load(in);
        }
        // Pairs are applied in order, so a later pair overrides both an earlier one and the
        // asset's value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        MainConfig.instance = new MainConfig(values);
    }
}
