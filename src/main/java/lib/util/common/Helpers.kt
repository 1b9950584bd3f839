/*
 * Top-level helpers, compiled into a Java class named Helpers: a settings lookup by name and a
 * route width animation.
 */
@file:JvmName("Helpers")

package lib.util.common

import android.content.Context
import talnolor.SettingsMap
import talnolor.SettingsStorage

/** The app's settings store of that name. */
fun getStore(context: Context, name: String): SettingsMap = SettingsStorage.getMap(name)

/** Animates the route lines' width from one value to the other. */
fun animateRouteWidth(layer: core.app.maps.layer.RouteLayer, from: Float, to: Float, duration: Long) {
    android.animation.ValueAnimator.ofFloat(from, to).apply {
        this.duration = duration
        // Runs on each frame and sets the current value between from and to, over duration
        // milliseconds.
        addUpdateListener { layer.setWidth(it.animatedValue as Float) }
    }.start()
}
