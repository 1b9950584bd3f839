/*
 * NetworkStyle.Builder is a mutable set of signet colours and sizes, and SignetSpan reads it to
 * replace a text range with a rounded, bordered badge. getSize reserves the width and enlarges the
 * line's font metrics for padding and margin. draw calls getSize again and lays out the frame, the
 * icon and the text within that width.
 */
package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/** The look of a network's line signets. */
class NetworkStyle {
    /** A signet's look: its background, text and border colours, bold text, padding and margin in pixels. */
    class Builder(context: Context) {
        @JvmField var backgroundColor = 0
        /**
         * A zero foreground keeps the surrounding text colour when drawn, and a zero background or
         * border is the transparent colour int.
         */
        @JvmField var foregroundColor = 0
        @JvmField var borderColor = 0
        /**
         * Starts at the display density, which is one dp in pixels.
         */
        @JvmField var borderWidth = context.resources.displayMetrics.density
        @JvmField var backgroundResourceKey: String? = null
        @JvmField var boldText = false
        @JvmField var paddingHorizontal = 0
        @JvmField var paddingVertical = 0
        @JvmField var marginHorizontal = 0
        @JvmField var marginVertical = 0

        fun setColors(background: Int, foreground: Int, border: Int): Builder {
            backgroundColor = background
            foregroundColor = foreground
            borderColor = border
            return this
        }
    }
}

/**
 * A line's signet inside a text: its name on its background colour, framed in its border colour,
 * with the icon before it when one is given; the text keeps its colour when the style gives none.
 */
class SignetSpan(context: Context, private val style: NetworkStyle.Builder, private val icon: Drawable?) : ReplacementSpan() {
    /**
     * A corner radius of four dp in pixels.
     */
    private val radius = 4 * context.resources.displayMetrics.density

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Set here so the width is measured with the same bold state that draw uses; it stays set
        // on the paint afterwards.
        paint.isFakeBoldText = style.boldText
        if (fm != null) {
            paint.getFontMetricsInt(fm)
            // Ascent and descent grow by padding plus margin so the line gets room for the badge:
            // an ascent of -20 with padding 4 and margin 2 becomes -26, and top and bottom follow.
            fm.ascent -= style.paddingVertical + style.marginVertical
            fm.descent += style.paddingVertical + style.marginVertical
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // For example, text 50 px wide with no icon, padding 6 and margin 2 gives 50 + 0 + 2 × 8 =
        // 66.
        return (paint.measureText(text, start, end) + iconSize(paint)).roundToInt() + 2 * (style.paddingHorizontal + style.marginHorizontal)
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val textColor = paint.color
        // Passing null metrics makes this call only measure, giving the same width the layout
        // reserved.
        val width = getSize(paint, text, start, end, null)
        val metrics = paint.fontMetrics
        // The frame lies inside the horizontal margins and spans the text's ascent to descent plus
        // the vertical padding, so the vertical margin stays outside it.
        val frame = RectF(x + style.marginHorizontal, y + metrics.ascent - style.paddingVertical,
            x + width - style.marginHorizontal, y + metrics.descent + style.paddingVertical)
        paint.style = Paint.Style.FILL
        paint.color = style.backgroundColor
        canvas.drawRoundRect(frame, radius, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = style.borderWidth
        paint.color = style.borderColor
        // The border is stroked over the same rounded rect after the fill, so it sits on the
        // fill's edge.
        canvas.drawRoundRect(frame, radius, radius, paint)
        paint.style = Paint.Style.FILL
        var textX = frame.left + style.paddingHorizontal
        if (icon != null) {
            val size = iconSize(paint).roundToInt()
            // The icon is a square as tall as the font with its top at the text's ascent, and the
            // text moves right by its side.
            icon.setBounds(textX.roundToInt(), (y + metrics.ascent).roundToInt(), textX.roundToInt() + size, (y + metrics.ascent).roundToInt() + size)
            icon.draw(canvas)
            textX += size
        }
        paint.color = if (style.foregroundColor != 0) style.foregroundColor else textColor
        canvas.drawText(text, start, end, textX, y.toFloat(), paint)
        // Restores the paint's colour for the text that follows the span; the paint style is
        // already back to FILL.
        paint.color = textColor
    }

    /**
     * With an icon, its side is the font's descent minus ascent, so the width and height grow with
     * the text size.
     */
    private fun iconSize(paint: Paint): Float = if (icon == null) 0f else paint.fontMetrics.let { it.descent - it.ascent }
}
