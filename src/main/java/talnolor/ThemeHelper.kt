/*
 * Returns the theme resource id declared for the whole application, read from its application
 * info.
 */
package talnolor

import android.content.Context

/** The theme of the shop's screens: the app's. */
object ThemeHelper {
    @JvmStatic
    fun getThemeResId(context: Context): Int = context.applicationInfo.theme
}
