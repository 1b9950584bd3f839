/*
 * A screen reader counts as on only when accessibility and touch exploration are both enabled, so
 * other accessibility services alone do not count.
 */
package de.talnolor.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    /** Whether a screen reader (touch exploration) is on. */
    @JvmStatic
    fun isScreenReaderEnabled(context: Context): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).let { it.isEnabled && it.isTouchExplorationEnabled }
}
