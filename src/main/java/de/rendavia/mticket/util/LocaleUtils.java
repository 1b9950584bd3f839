package de.rendavia.mticket.util;

import android.content.res.Resources;

/**
 * The language that the app's resources show.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static String getLanguage(Resources resources) {
        return resources.getConfiguration().getLocales().get(0).getLanguage();
    }
}
