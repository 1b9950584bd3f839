/*
 * Delivers fixes to registered listeners: requestPosition hands over the newest cached fix at
 * once, or else starts updates on every enabled provider and ends them all at the first fix that
 * any of them reports. Each delivered fix also becomes lastFix.
 */
package de.talnolor.positioning

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * The device's position: asks the location manager (GPS, then the network) for a fix and hands it
 * to the listeners that wait for one; the last fix stays known.
 */
object PositioningHelper {
    /**
     * An insertion-ordered set: a listener added twice is kept once, and delivery follows
     * registration order.
     */
    private val listeners = LinkedHashSet<(android.location.Location) -> Unit>()

    /** The last fix that a request got; null before any. */
    @JvmStatic
    var lastFix: android.location.Location? = null
        private set

    @JvmStatic
    fun register(listener: (android.location.Location) -> Unit) {
        listeners.add(listener)
    }

    @JvmStatic
    fun unregister(listener: (android.location.Location) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Hands the providers' last known fix to the listeners at once when there is one; else the
     * next fix that an enabled provider reports. Without the location permission nothing comes.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun requestPosition(context: Context) {
        val manager = context.getSystemService(LocationManager::class.java) ?: return
        // Switched-off providers are dropped; with none left, nothing is delivered and no updates
        // start.
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { manager.isProviderEnabled(it) }
        try {
            // The newest cached fix by its time wins, so an older GPS fix loses to a newer network
            // one.
            val known = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (known != null) {
                deliver(known)
                return
            }
            val pending = ArrayList<LocationListener>()
            for (provider in providers) {
                val listener = object : LocationListener {
                    override fun onLocationChanged(location: android.location.Location) {
                        // Other providers may still report after the first fix; the emptied list
                        // turns those calls into no-ops.
                        if (pending.isEmpty()) return
                        pending.forEach { manager.removeUpdates(it) }
                        pending.clear()
                        deliver(location)
                    }
                }
                pending.add(listener)
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            // no permission: no fix
        }
    }

    private fun deliver(fix: android.location.Location) {
        lastFix = fix
        // A copy is iterated so that a listener may unregister itself during the call.
        listeners.toList().forEach { it(fix) }
    }
}
