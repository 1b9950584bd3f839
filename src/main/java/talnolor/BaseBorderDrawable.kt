/*
 * Draws a stroke-only rectangle on the drawable's bounds and highlights it by adding a colour
 * filter, leaving the paint's colour unchanged. applyHighlight sets an accent SRC_IN filter,
 * clearHighlight removes it, and both request a redraw. Subclasses can override drawBorder to
 * change the border's shape while reusing paint.
 */
package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.TypedValue

/**
 * A border of 1 dp around the drawable's bounds, drawn with [paint]; while highlighted it takes the
 * theme's accent colour.
 */
open class BaseBorderDrawable(context: Context) : android.graphics.drawable.Drawable() {
    @JvmField
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Density is pixels per dp, so the stroke is 1 dp wide; at a density of 3 it is 3 px.
        strokeWidth = context.resources.displayMetrics.density
        color = android.graphics.Color.LTGRAY
    }
    private val highlightColor = TypedValue().let {
        // The resolution follows references to the final value, and a theme without colorAccent
        // falls back to dark grey.
        if (context.theme.resolveAttribute(android.R.attr.colorAccent, it, true)) it.data else android.graphics.Color.DKGRAY
    }

    override fun draw(canvas: Canvas) = drawBorder(canvas)

    open fun drawBorder(canvas: Canvas) = canvas.drawRect(RectF(bounds), paint)

    open fun applyHighlight() {
        // SRC_IN keeps the stroke's coverage and replaces its colour, so the border keeps its
        // shape and alpha but shows in the accent colour.
        paint.colorFilter = PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_IN)
        invalidateSelf()
    }

    open fun clearHighlight() {
        paint.colorFilter = null
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    /**
     * Outside filters share this slot with highlighting, so an outside filter replaces the
     * highlight, and clearHighlight removes an outside filter too.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
