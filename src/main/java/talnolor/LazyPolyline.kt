/*
 * Returns encoded when present; otherwise encodes points on each call.
 */
package talnolor

import de.talnolor.utils.encodeGooglePolyline

class LazyPolyline(
    val encoded: String?,
    val points: List<*>?
) : () -> String {
    override fun invoke(): String {
        return encoded ?: encodeGooglePolyline(points!!)
    }
}
