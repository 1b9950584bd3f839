package de.rendavia.mticket.view.ticket

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView
import talnolor.Border
import talnolor.ColorParser
import talnolor.DisplayUtils

/** A header's text with the element's border drawn around it. */
open class BorderedTextView(context: Context, border: Border) : AppCompatTextView(context) {
    private val borderPaint: Paint? = if (border.color == null || border.width <= 0) null else Paint().apply {
        color = ColorParser.parse(border.color)
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPx(border.width).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        borderPaint?.let {
            val inset = it.strokeWidth / 2
            canvas.drawRect(inset, inset, width - inset, height - inset, it)
        }
    }
}
