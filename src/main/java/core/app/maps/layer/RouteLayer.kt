/*
 * An interface through which callers set the width of route lines.
 */
package core.app.maps.layer

/** The map's route lines, whose width follow mode widens. */
interface RouteLayer {
    fun setWidth(width: Float)
}
