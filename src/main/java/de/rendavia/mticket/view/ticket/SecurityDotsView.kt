/*
 * Draws count dots spaced evenly across the view's width. All dots are shifted by an offset taken
 * from the uptime clock, so they drift one full width every 4 s and wrap around. Each onDraw asks
 * for another frame 40 ms later, so the view keeps redrawing while it is shown.
 */
package de.rendavia.mticket.view.ticket

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.View
import talnolor.ColorParser
import talnolor.DisplayUtils
import talnolor.HeaderSecurityDots

/**
 * The header's security dots: the element's number of dots in its colour, running across the row
 * (one width in four seconds), so that a still copy of the ticket shows.
 */
class SecurityDotsView(context: Context, private val dots: HeaderSecurityDots, rowHeight: Int) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ColorParser.parse(dots.color) }
    private val radius = DisplayUtils.dpToPx(rowHeight) / 4f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = dots.count.coerceAtLeast(1)
        val offset = (SystemClock.uptimeMillis() % 4000L) / 4000f * width
        for (i in 0 until count) {
            // Example: width 400, count 4 and offset 300 put dot 2 at (300 + 200) % 400 = 100.
            val x = (offset + i * width / count.toFloat()) % width
            canvas.drawCircle(x, height / 2f, radius, paint)
        }
        postInvalidateDelayed(40L)
    }
}
