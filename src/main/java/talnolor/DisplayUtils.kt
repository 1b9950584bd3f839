/*
 * Converts dp using the system display density and rounds to the nearest pixel. For example, 10 dp
 * at density 2.75 is 27.5, which rounds to 28 px.
 */
package talnolor

import android.content.res.Resources
import kotlin.math.roundToInt

object DisplayUtils {
    /** Device-independent pixels in pixels of the screen. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
