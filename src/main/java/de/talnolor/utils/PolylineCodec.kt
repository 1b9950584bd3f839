/*
 * Encodes and decodes the Google encoded-polyline format. Each coordinate is rounded to 1e-5
 * degrees and stored as the difference from the previous point. The difference is then shifted so
 * its sign sits in the lowest bit, split into 5-bit groups, and offset by 63 into printable
 * characters.
 */
package de.talnolor.utils

import de.talnolor.model.LineSegment
import kotlin.math.roundToLong

/** The points (LineSegment) as an encoded polyline: each coordinate in 1e-5 degrees, as deltas, five bits a character. */
fun encodeGooglePolyline(points: List<*>): String {
    val out = StringBuilder()
    var lastLatitude = 0L
    var lastLongitude = 0L
    // Elements of any other type are skipped without notice.
    for (point in points.filterIsInstance<LineSegment>()) {
        val latitude = (point.latitude * 1e5).roundToLong()
        val longitude = (point.longitude * 1e5).roundToLong()
        encodeValue(latitude - lastLatitude, out)
        encodeValue(longitude - lastLongitude, out)
        lastLatitude = latitude
        lastLongitude = longitude
    }
    return out.toString()
}

private fun encodeValue(delta: Long, out: StringBuilder) {
    // Shifts left and inverts negatives: -1 becomes 1 and 1 becomes 2, so small magnitudes stay
    // short either way.
    var value = if (delta < 0) (delta shl 1).inv() else delta shl 1
    while (value >= 0x20) {
        // The 0x20 bit marks that another chunk follows; the lowest five bits are written first.
        out.append(((0x20L or (value and 0x1f)) + 63).toInt().toChar())
        value = value shr 5
    }
    out.append((value + 63).toInt().toChar())
}

/** The points of an encoded polyline. */
fun decodeGooglePolyline(encoded: String): List<LineSegment> {
    val points = mutableListOf<LineSegment>()
    var index = 0
    var latitude = 0L
    var longitude = 0L
    fun next(): Long {
        var result = 0L
        var shift = 0
        do {
            val b = encoded[index++].code - 63L
            result = result or ((b and 0x1f) shl shift)
            shift += 5
        } while (b >= 0x20)
        return if (result and 1L != 0L) (result shr 1).inv() else result shr 1
    }
    while (index < encoded.length) {
        latitude += next()
        longitude += next()
        points.add(LineSegment(latitude / 1e5, longitude / 1e5))
    }
    return points
}
