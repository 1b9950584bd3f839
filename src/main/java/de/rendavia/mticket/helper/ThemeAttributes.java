/*
 * Resolves theme attributes through the context's theme, following references down to the final
 * value.
 */
package de.rendavia.mticket.helper;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads attributes of a context's theme.
 */
public final class ThemeAttributes {
    private ThemeAttributes() {
    }

    /**
     * The colour that the theme gives the attribute; 0 when it gives none.
     */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With the resolve flag set to true, an attribute that points at a colour resource yields
        // the colour itself.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }

    /**
     * The resource that the theme gives the attribute; 0 when it gives none.
     */
    public static int getResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // After resolving, resourceId names the resource that the value finally came from.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
