/*
 * A per-application singleton that listens to the rotation vector sensor only while at least one
 * bearing listener is registered. It turns each reading into a bearing and pitch in degrees for
 * all bearing listeners. Accuracy changes from the same sensor go to the accuracy listeners, so
 * those hear nothing while no bearing listener keeps the sensor registered.
 */
package core.app.location

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * The compass: the device's bearing (from its rotation sensor, while a bearing listener listens)
 * and the sensor's accuracy (SensorManager's SENSOR_STATUS_* values).
 */
class CompassService private constructor(val context: Context) : SensorEventListener {
    fun interface BearingListener {
        /** The bearing and the pitch, in degrees. */
        fun onBearingChanged(bearing: Float, pitch: Float)
    }

    fun interface AccuracyListener {
        fun onAccuracyChanged(accuracy: Int)
    }

    private val sensorManager = context.getSystemService(SensorManager::class.java)
    private val bearingListeners = mutableSetOf<BearingListener>()
    @JvmField
    val accuracyListeners = mutableSetOf<AccuracyListener>()

    fun addBearingListener(listener: BearingListener) {
        if (bearingListeners.isEmpty()) {
            // Registers only when the first listener arrives. On a device without the sensor,
            // nothing is registered and listeners never get a bearing.
            sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
        bearingListeners.add(listener)
    }

    fun removeBearingListener(listener: BearingListener) {
        // Unregisters only when the removed listener was the last one.
        if (bearingListeners.remove(listener) && bearingListeners.isEmpty()) sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        // Azimuth arrives in radians from -π to π; adding 360 and taking the remainder maps, for
        // example, -90° to 270°, giving values from 0 up to 360.
        val bearing = (Math.toDegrees(orientation[0].toDouble()).toFloat() + 360f) % 360f
        // Iterates over a copy so a listener may remove itself during the call; pitch is passed in
        // degrees without wrapping.
        bearingListeners.toList().forEach { it.onBearingChanged(bearing, Math.toDegrees(orientation[1].toDouble()).toFloat()) }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        accuracyListeners.toList().forEach { it.onAccuracyChanged(accuracy) }
    }

    companion object {
        private var instance: CompassService? = null

        @JvmStatic
        fun getInstance(context: Context): CompassService =
            instance?.takeIf { it.context == context.applicationContext } ?: CompassService(context.applicationContext).also { instance = it }
    }
}
