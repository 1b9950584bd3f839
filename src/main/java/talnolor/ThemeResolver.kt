/*
 * Always hands back the same fixed app style, whatever context is passed.
 */
package talnolor

import android.content.Context
import de.tickeos.mobile.android.R

/** The shop activity's theme. */
object ThemeResolver {
    @JvmStatic
    fun resolveTheme(context: Context): Int = R.style.AppTheme
}
