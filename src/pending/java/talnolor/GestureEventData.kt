/*
 * Captures a gesture handler's relative and absolute position and its stylus data, then writes
 * them into a React Native event map after the base event fields, converting coordinates through
 * PixelUtils.toDp.
 */
package talnolor

import com.facebook.react.bridge.WritableMap

class GestureEventData(handler: GestureHandler) :
    GestureHandlerEvent<GestureHandler>(handler) {
    val relativeX: Float
    val relativeY: Float
    val absoluteX: Float
    val absoluteY: Float
    val stylusData: StylusData

    /**
     * The four Float coordinates are copied at construction, so later handler movement does not
     * change this event; stylusData keeps the handler's reference.
     */
    init {
        val stylusData = handler.stylusData
        this.relativeX = handler.relativeX
        this.relativeY = handler.relativeY
        this.absoluteX = handler.getAbsoluteX()
        this.absoluteY = handler.getAbsoluteY()
        this.stylusData = stylusData
    }

    override fun buildEventData(eventData: WritableMap) {
        super.buildEventData(eventData)
        eventData.putDouble("x", PixelUtils.toDp(this.relativeX).toDouble())
        eventData.putDouble("y", PixelUtils.toDp(this.relativeY).toDouble())
        eventData.putDouble("absoluteX", PixelUtils.toDp(this.absoluteX).toDouble())
        eventData.putDouble("absoluteY", PixelUtils.toDp(this.absoluteY).toDouble())
        // Pressure doubles as the presence marker checked below, so only the map key "stylusData"
        // depends on it.
        val d: Double = this.stylusData.pressure
        // -1.0 means there is no stylus data to report
        if (d == -1.0) {
            return
        }
        eventData.putMap("stylusData", this.stylusData.toMap())
    }
}
