package talnolor

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class RequestCloseEvent(viewId: Int, surfaceId: Int) : EventBase<RequestCloseEvent>(viewId, surfaceId) {

    override fun getEventName(): String = "topRequestClose"

    /**
     * The event carries an empty payload, so only its name matters.
     */
    override fun getEventData(): WritableMap {
        return Arguments.createMap()
    }
}
