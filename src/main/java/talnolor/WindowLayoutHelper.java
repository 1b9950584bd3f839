/*
 * Resets the display cutout mode to the platform default on the given params. The change takes
 * effect only once those params are applied to a window.
 */
package talnolor;

import android.view.WindowManager;

public final class WindowLayoutHelper {
    public static void resetCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
    }
}
