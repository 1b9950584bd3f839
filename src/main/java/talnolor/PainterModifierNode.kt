package talnolor

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.observeReads
import androidx.compose.ui.unit.LayoutDirection

/**
 * A [DrawModifierNode] that draws a background [color] and a [painter] brush
 * in the bounds of [shape].
 */
class PainterModifierNode(
    var color: Color,
    var painter: Brush?,
    var alpha: Float,
    var shape: Shape
) : Modifier.Node(), DrawModifierNode, ObserverModifierNode {

    /**
     * Size.Unspecified and a null direction never match a real draw, so the first non-rectangular
     * draw always builds an outline.
     */
    var lastSize: Size = Size.Unspecified
    var lastLayoutDirection: LayoutDirection? = null

    // Cached outline calculation parameters.
    var outline: Outline? = null
    var lastShape: Shape? = null

    // Outline created inside the observed read scope
    var pendingOutline: Outline? = null

    override fun ContentDrawScope.draw() {
        // This is an identity check, so only the RectangleShape object takes this path, and it
        // leaves the outline cache untouched.
        if (shape === RectangleShape) {
            // shortcuts to avoid Outline calculation and allocation
            if (color != Color.Unspecified) {
                drawRect(color)
            }

            painter?.let { brush ->
                drawRect(brush = brush, alpha = alpha)
            }
        } else {
            val size = size
            val newOutline = if (
                (size == lastSize) &&
                (layoutDirection == lastLayoutDirection) &&
                (lastShape == shape)
            ) {
                // Safe because the cache can only match after an earlier draw stored an outline; a
                // reset sets lastShape to null, so a non-null shape misses.
                outline!!
            } else {
                // need to update cached Outline; the reads of the shape are observed
                // so that a change of them resets the cache
                observeReads {
                    pendingOutline = shape.createOutline(size, layoutDirection, this)
                }
                val it = pendingOutline
                // Cleared so the node keeps no second reference to the outline.
                pendingOutline = null
                it
            }

            outline = newOutline
            lastSize = size
            lastLayoutDirection = layoutDirection
            lastShape = shape

            val currentOutline = newOutline!!
            if (color != Color.Unspecified) {
                drawOutline(currentOutline, color)
            }
            painter?.let { brush ->
                drawOutline(currentOutline, brush, alpha)
            }
        }

        // always draw the content
        drawContent()
    }

    override fun onObservedReadsChanged() {
        // Clearing all keys forces the next draw to rebuild the outline.
        lastSize = Size.Unspecified
        lastLayoutDirection = null
        outline = null
        lastShape = null
        invalidateDraw()
    }
}
