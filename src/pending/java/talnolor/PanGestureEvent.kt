/*
 * When constructed, the event copies two local and two absolute float coordinates from its
 * handler. It then writes all four as doubles under "x", "y", "absoluteX" and "absoluteY", after
 * the superclass has added its own data.
 */
package talnolor

import com.facebook.react.bridge.WritableMap

class PanGestureEvent(handler: zxf) : rm5<zxf>(handler) {
    public override fun a(eventData: WritableMap) {
        super.a(eventData)
        eventData.putDouble("x", kdc.a(mX).toDouble())
        eventData.putDouble("y", kdc.a(mY).toDouble())
        eventData.putDouble("absoluteX", kdc.a(absolutePositionX).toDouble())
        eventData.putDouble("absoluteY", kdc.a(absolutePositionY).toDouble())
    }

    private val mX: Float
    private val mY: Float
    val absolutePositionX: Float
    val absolutePositionY: Float

    /**
     * The coordinates are copied once here, so later changes on the handler do not reach this
     * event.
     */
    init {
        val handler = handler
        mX = handler.t
        mY = handler.u
        absolutePositionX = handler.o()
        absolutePositionY = handler.p()
    }
}
