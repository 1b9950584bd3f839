/*
 * Hands the callback whatever LocationRepository.Default.refresh returns for the context, calling
 * it at once on the caller's thread, so the callback must accept a null position.
 */
package de.talnolor.utils

import android.content.Context
import talnolor.LocationRepository

/** The user's last known position from the device's location manager, without waiting for a fix. */
class SimpleCurrentPositionResolver(val context: Context) {
    fun interface LastPositionCallback {
        fun onLastPosition(position: android.location.Location?)
    }

    fun getLastPosition(callback: LastPositionCallback) {
        callback.onLastPosition(LocationRepository.Default.refresh(context))
    }
}
