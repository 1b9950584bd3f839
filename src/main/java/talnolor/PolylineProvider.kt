/*
 * Returns the given points, or else decodes the encoded polyline, which must then be non-null.
 */
package talnolor

import de.talnolor.utils.decodeGooglePolyline

class PolylineProvider(
        val points: List<*>?,
        val encodedPolyline: String?
) : () -> List<*> {

    override fun invoke(): List<*> {
        return points ?: decodeGooglePolyline(encodedPolyline!!)
    }
}
