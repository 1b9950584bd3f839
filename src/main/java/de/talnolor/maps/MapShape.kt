/*
 * Holds the drawing state that all map shapes share, a z-index and a line style, plus the route
 * line built on it.
 */
package de.talnolor.maps

import de.talnolor.model.LineSegment

/** How a shape's line is drawn. */
enum class ShapeStyle { SOLID, DOTTED_STROKED }

/** A shape drawn on the map, in drawing order by its z-index. */
open class MapShape {
    var zIndex = 0f
        private set
    var style = ShapeStyle.SOLID
        private set

    /**
     * The setters are public while the properties' setters are private, so these methods are the
     * only way to change them.
     */
    fun setZIndex(zIndex: Float) {
        this.zIndex = zIndex
    }

    fun setStyle(style: ShapeStyle) {
        this.style = style
    }
}

/** A line through the points, in its colour over a wider line in its background colour (0: none). */
class MapLine(val points: List<LineSegment>, val color: Int, val backgroundColor: Int) : MapShape()
