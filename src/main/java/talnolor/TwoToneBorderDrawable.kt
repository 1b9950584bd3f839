/*
 * Draws a drawable's border in two colours, left and top edges in startColor and right and bottom
 * edges in endColor, each as one open path on the shared paint. applyHighlight sets suppressed,
 * and drawBorder then falls back to the base class border until clearHighlight resets it.
 */
package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

class TwoToneBorderDrawable(context: Context, startColorRes: Int, endColorRes: Int) : BaseBorderDrawable(context) {
    @JvmField
    var suppressed: Boolean = false
    @JvmField
    val startColor: Int = context.getColor(startColorRes)
    @JvmField
    val endColor: Int = context.getColor(endColorRes)

    override fun drawBorder(canvas: Canvas) {
        if (suppressed) {
            super.drawBorder(canvas)
            return
        }
        // The first path runs from bottom-left up to top-left and across to top-right; the second
        // runs from top-right down to bottom-right and across to bottom-left, so the two tones
        // meet only at those two corners.
        val borderRect = RectF(this.bounds)
        val paint = this.paint
        paint.color = this.startColor
        val left = borderRect.left
        val bottom = borderRect.bottom
        val top = borderRect.top
        val right = borderRect.right
        val path = Path()
        path.moveTo(left, bottom)
        path.lineTo(left, top)
        path.lineTo(right, top)
        canvas.drawPath(path, paint)
        paint.color = this.endColor
        val right2 = borderRect.right
        val top2 = borderRect.top
        val bottom2 = borderRect.bottom
        val left2 = borderRect.left
        val path2 = Path()
        path2.moveTo(right2, top2)
        path2.lineTo(right2, bottom2)
        path2.lineTo(left2, bottom2)
        canvas.drawPath(path2, paint)
    }

    override fun applyHighlight() {
        super.applyHighlight()
        this.suppressed = true
    }

    override fun clearHighlight() {
        super.clearHighlight()
        // Clearing the paint's colour filter after the base call keeps a filter left on the shared
        // paint from tinting the two-tone edges.
        this.paint.colorFilter = null
        this.suppressed = false
    }
}
