/*
 * React Native view event named `topRequestClose`, raised for a view on a surface, with an empty
 * data map.
 */
package talnolor

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class RequestCloseEvent(viewId: Int, surfaceId: Int) : Event<RequestCloseEvent>(viewId, surfaceId) {

    override fun getEventName(): String = "topRequestClose"

    override fun getEventData(): WritableMap {
        return Arguments.createMap()
    }
}
