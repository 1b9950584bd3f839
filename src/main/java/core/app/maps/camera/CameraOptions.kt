/*
 * Plain holders for camera settings and the bearing mode; the nullable settings start null and
 * tilt starts false.
 */
package core.app.maps.camera

import de.talnolor.model.LineSegment

/** Where the map's camera goes: its positions, bearing, tilt, zoom and pitch. */
class CameraOptions {
    @JvmField
    var positions: Array<LineSegment>? = null
    var bearing: Float? = null
    var tilt = false
    var zoom: Float? = null
    var pitch: Float? = null
}

/** Whether the camera turns with the compass (follow mode) or keeps its bearing. */
enum class BearingUpdateMode { REGULAR, COMPASS }

/** The map camera's bearing mode. */
class CameraController {
    /**
     * Starts as REGULAR.
     */
    var bearingUpdateMode = BearingUpdateMode.REGULAR
}
