/*
 * Builds a context whose resources use the JVM's default locale instead of the base context's
 * configured one.
 */
package core.app.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a component's context the app's locale, the process's default one, which the app may set
 * apart from the system's.
 */
public final class LocaleContextWrapper {
    private LocaleContextWrapper() {
    }

    public static ContextWrapper wrap(Context base) {
        // Copies the configuration so the base context's own configuration is left unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return new ContextWrapper(base.createConfigurationContext(configuration));
    }
}
