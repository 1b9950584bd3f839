package talnolor

import android.view.MotionEvent
import kotlin.reflect.KClass

/**
 * Throws ClassCastException unless value is an instance. Null is never an instance, so null also
 * throws.
 */
fun KClass<*>.castToKClass(value: Any?) {
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to $qualifiedName")
    }
}

/**
 * With centroid, returns the mean x of the pointers still down. Otherwise returns the last such
 * pointer. For pointers at 10, 20 and 60 with index 1 going up, the result is (10+60)/2 = 35.
 */
fun MotionEvent.getPointerX(centroid: Boolean): Float {
    // On ACTION_POINTER_UP the pointer that goes up is left out.
    var indexWhenUp = -1
    if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
        indexWhenUp = actionIndex
    }
    if (centroid) {
        var sumX = 0f
        var count = 0
        for (pointerId in 0 until pointerCount) {
            if (pointerId != indexWhenUp) {
                sumX += getX(pointerId)
                count++
            }
        }
        return sumX / count
    } else {
        var pointerId = pointerCount - 1
        // Use the previous pointer when the last one is going up
        if (pointerId == indexWhenUp) {
            pointerId = pointerCount - 2
        }
        return getX(pointerId)
    }
}

/**
 * Picks pointers the same way getPointerX does, but reads y.
 */
fun MotionEvent.getPointerY(centroid: Boolean): Float {
    // On ACTION_POINTER_UP the pointer that goes up is left out.
    var indexWhenUp = -1
    if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
        indexWhenUp = actionIndex
    }
    if (centroid) {
        var sumY = 0f
        var count = 0
        for (pointerId in 0 until pointerCount) {
            if (pointerId != indexWhenUp) {
                sumY += getY(pointerId)
                count++
            }
        }
        return sumY / count
    } else {
        var pointerId = pointerCount - 1
        // Use the previous pointer when the last one is going up
        if (pointerId == indexWhenUp) {
            pointerId = pointerCount - 2
        }
        return getY(pointerId)
    }
}
