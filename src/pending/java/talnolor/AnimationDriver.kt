/*
 * Base class for animation drivers, holding shared running state, interpolator, callback and step
 * count; subclasses implement updateFrame.
 */
package talnolor

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JSApplicationCausedNativeException
import com.facebook.react.bridge.ReadableMap

abstract class AnimationDriver {
    var isRunning: Boolean = false
    var interpolator: AnimationInterpolator? = null
    var callback: Callback? = null
    var stepCount: Int = 0

    open fun handleArgs(config: ReadableMap) {
        // By default a driver cannot be reconfigured and throws an error naming the subclass; only
        // overrides accept new config.
        throw JSApplicationCausedNativeException(
            "Animation config for ${this::class.java.simpleName} cannot be reset")
    }

    abstract fun updateFrame(progressProportional: Long)
}
