package de.rendavia.mticket.util;

import android.content.res.Resources;

/**
 * The language that the app's resources show.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The id of the app's resource of the name and type, 0 for none. */
    public static int getResourceId(Resources resources, String name, String type) {
        return name == null ? 0 : resources.getIdentifier(name, type, talnolor.AppContext.get().getPackageName());
    }

    public static String getLanguage(Resources resources) {
        return resources.getConfiguration().getLocales().get(0).getLanguage();
    }
}
