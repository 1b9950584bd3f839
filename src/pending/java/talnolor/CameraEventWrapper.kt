/*
 * Event source that always returns the wrapped CameraEvent, ignoring the context.
 */
package talnolor

import android.content.Context

class CameraEventWrapper(
    val cameraEvent: CameraEvent,
) : CameraEventSource() {
    override suspend fun getEvent(context: Context): CameraEvent = cameraEvent
}
