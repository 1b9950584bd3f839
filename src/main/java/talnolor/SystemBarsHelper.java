/*
 * Switches system bars to light navigation-bar appearance.
 */
package talnolor;

import android.view.WindowInsetsController;

public final class SystemBarsHelper {
    public static void applyAppearance(WindowInsetsController windowInsetsController) {
        int mask = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        // Passing the same value as flags and mask sets only this bit and leaves every other
        // appearance flag unchanged.
        windowInsetsController.setSystemBarsAppearance(mask, mask);
    }
}
