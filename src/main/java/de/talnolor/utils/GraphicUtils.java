/*
 * Finds drawables by resource name and turns drawables and bitmaps into bitmaps of a given size.
 * Every name lookup goes through getIconResIdByName, which calls Resources.getIdentifier in the
 * app's package and maps an unknown name to a fallback. The other helpers treat an id of 0 as no
 * drawable.
 */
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
        // getIdentifier returns 0 for an unknown name, and that 0 is what selects the fallback.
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

    /** The bitmap scaled to the size (its longer side), null for none. */
    public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        // Scales the longer side to size: a 200x100 bitmap at size 50 gives 50x25. The max(1, ...)
        // guards keep an empty bitmap from dividing by zero and keep every side at least one
        // pixel.
        float factor = (float) size / Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /** The drawable drawn into a new (mutable) bitmap of the size; null when there is none. */
    public static android.graphics.Bitmap getScaledBitmapOrNull(Context context, int resId, int size) {
        // An id of 0 is treated as no drawable rather than being passed to ContextCompat.
        android.graphics.drawable.Drawable drawable = resId == 0 ? null : androidx.core.content.ContextCompat.getDrawable(context, resId);
        if (drawable == null || size <= 0) {
            return null;
        }
        // The result is always square, so a non-square drawable is stretched to size by size.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
