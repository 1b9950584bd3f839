/*
 * Draws one pearl of the stop line: a vertical line above it, a vertical line below it, and a
 * filled circle in the middle. onDraw reads the state's current LiveData values and does not
 * observe them. Only assigning state calls invalidate(), so later value changes show only once the
 * view is redrawn for another reason. Missing colours fall back to gray, and a missing style draws
 * no line.
 */
package de.talnolor.ui.view.perl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import talnolor.LineStyle

/** The line of stops (pearls) beside a section's stops: the pearl of its state, with its lines above and below. */
class PerlView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    enum class Size { SMALL, BIG }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density

    var state: PerlState? = null
        set(value) {
            field = value
            // Redraws with the new state; a null state draws nothing.
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val state = state ?: return
        val x = width / 2f
        val y = height / 2f
        // The upper line runs from the top edge to the centre and the lower one from the centre to
        // the bottom. The circle is drawn last, so it covers where they meet.
        drawLine(canvas, state.upperLineStyle.value, state.upperLineColor.value, x, 0f, y)
        drawLine(canvas, state.lowerLineStyle.value, state.lowerLineColor.value, x, y, height.toFloat())
        // drawLine may have switched the paint to STROKE, so the style is set back to FILL here.
        paint.style = Paint.Style.FILL
        paint.color = state.lineColor.value ?: Color.GRAY
        // The radius is 4 or 7 dp, so at density 2 it is 8 or 14 px.
        canvas.drawCircle(x, y, (if (state.size == Size.SMALL) 4 else 7) * density, paint)
    }

    private fun drawLine(canvas: Canvas, style: LineStyle?, color: Int?, x: Float, top: Float, bottom: Float) {
        // A missing style and NONE both leave this half empty.
        if (style == null || style == LineStyle.NONE) return
        paint.style = Paint.Style.STROKE
        paint.color = color ?: Color.GRAY
        paint.strokeWidth = 3 * density
        // Dotted lines alternate 3 dp of dash with 3 dp of gap; any other style draws a solid
        // line.
        paint.pathEffect = if (style == LineStyle.DOTTED) DashPathEffect(floatArrayOf(3 * density, 3 * density), 0f) else null
        canvas.drawLine(x, top, x, bottom, paint)
        // Clearing the effect keeps the shared paint solid for whatever is drawn next.
        paint.pathEffect = null
    }
}
