package de.talnolor.utils;

import android.content.Context;

public final class GraphicUtils {
    private GraphicUtils() {
    }

    /**
     * The id of the app's drawable called {@code name}; {@code defaultResId} when the name is null or
     * no drawable has it.
     */
    public static int getIconResIdByName(Context context, String name, int defaultResId) {
        if (name == null) {
            return defaultResId;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : defaultResId;
    }

    /**
     * The id of the app's drawable called {@code name}, 0 when there is none.
     */
    public static int getDrawableResByName(Context context, String name) {
        return getIconResIdByName(context, name, 0);
    }

    /** The app's drawable called {@code name}; null when there is none. */
    public static android.graphics.drawable.Drawable getDrawableByName(Context context, String name) {
        int id = getDrawableResByName(context, name);
        return id == 0 ? null : androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
