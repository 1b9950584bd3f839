/*
 * Builds a DensityInfo from the context's display density and font scale. It uses the FontScale
 * that FontScales returns for that scale, and wraps the raw value in a DefaultFontScale when none
 * is found.
 */
package talnolor;

import android.content.Context;

public final class DensityInfoFactory {
    public static final DensityInfo createDensityInfo(Context context) {
        float currentFontScale = context.getResources().getConfiguration().fontScale;
        FontScale scale = FontScales.forScale(currentFontScale);
        if (scale == null) {
            scale = new DefaultFontScale(currentFontScale);
        }
        return new DensityInfo(context.getResources().getDisplayMetrics().density, currentFontScale, scale);
    }
}
