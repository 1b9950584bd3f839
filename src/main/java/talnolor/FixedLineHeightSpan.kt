/*
 * Makes every line of a span exactly a fixed height by stretching or shrinking the font metrics,
 * splitting the difference between ascent and descent.
 */
package talnolor

import android.graphics.Paint
import android.text.style.LineHeightSpan
import com.facebook.react.views.text.internal.span.ReactSpan
import kotlin.math.ceil
import kotlin.math.floor

/** Fits the line to the specified line height (fontMetrics is overwritten to match it).  */
class FixedLineHeightSpan(lineHeight: Float) : LineHeightSpan, ReactSpan {
    @JvmField
    val mHeight: Int = ceil(lineHeight.toDouble()).toInt()

    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt) {
        val currentHeight: Int = -fm.ascent + fm.descent
        // An odd gap gives the extra pixel to the ascent: a target of 20 with current 15 gives
        // 2.5, so ascent grows by 3 and descent by 2.
        val additionalHeight = ((mHeight - currentHeight) / 2f).toDouble()

        fm.ascent -= ceil(additionalHeight).toFloat().toInt()
        fm.descent += floor(additionalHeight).toFloat().toInt()

        // Top and bottom are reset only on the first and last lines.
        if (start == 0) { //First line
            fm.top = fm.ascent
        }
        if (end == text.length) { // Last line
            fm.bottom = fm.descent
        }
    }
}
