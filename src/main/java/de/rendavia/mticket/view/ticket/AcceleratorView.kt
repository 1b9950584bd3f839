package de.rendavia.mticket.view.ticket

import android.content.Context
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.appcompat.widget.AppCompatImageView

/** The header's image that moves as the device tilts (its accelerometer), while it is shown. */
class AcceleratorView(context: Context, drawable: Drawable?) : AppCompatImageView(context), SensorEventListener {
    private val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    init {
        setImageDrawable(drawable)
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        sensors?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onDetachedFromWindow() {
        sensors?.unregisterListener(this)
        super.onDetachedFromWindow()
    }

    /** Shifts the image by the tilt: up to a tenth of the view at full gravity. */
    override fun onSensorChanged(event: SensorEvent) {
        translationX = -event.values[0] / SensorManager.GRAVITY_EARTH * width / 10f
        translationY = event.values[1] / SensorManager.GRAVITY_EARTH * height / 10f
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
