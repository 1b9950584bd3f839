/*
 * Keeps an animated value of type T in an AnimationState, converting it to and from its vector
 * form V through the given TwoWayConverter. Every change, whether a snap, a stop or an animation,
 * runs inside mutatorMutex.mutate. Snapping halts the current motion and writes the clamped value
 * to both the internal state and valueState. animateTo builds a TargetAnimation from the current
 * value and hands it to AnimateToLambda.
 */
package talnolor

internal class Animatable<T, V : AnimationVector>(
    initialValue: T,
    private val typeConverter: TwoWayConverter<T, V>,
    private val defaultValue: T? = null,
    label: String = "Animatable"
) {

    private val internalState =
        AnimationState(
            typeConverter = typeConverter,
            initialValue = initialValue
        )

    private val isRunningState =
        mutableStateOf(false)

    val value: T
        get() = internalState.value

    private val valueState =
        mutableStateOf(initialValue)

    private val mutatorMutex =
        MutatorMutex()

    /**
     * Serves as the default animation spec of animateTo, with defaultValue passed in as its
     * visibility threshold.
     */
    private val valueHistory: SizedValue<T> =
        SizedValue(visibilityThreshold = defaultValue)

    suspend fun snapTo(value: T) {
        mutatorMutex.mutate {
            stopAnimation()
            val clampedValue = clampValue(value)
            internalState.value = clampedValue
            valueState.value = clampedValue
        }
    }

    suspend fun stop() {
        mutatorMutex.mutate(StopAnimationLambda(this))
    }

    /**
     * Picks the lower bound that matches the velocity vector's dimension, and any vector that is
     * not 1D, 2D or 3D gets the 4D bound.
     */
    private val minBound: V =
        when (internalState.velocityVector) {
            is AnimationVector1D -> AnimationVectors.lowerBound1D
            is AnimationVector2D -> AnimationVectors.lowerBound2D
            is AnimationVector3D -> AnimationVectors.lowerBound3D
            else -> AnimationVectors.lowerBound4D
        } as V

    private val maxBound: V =
        when (internalState.velocityVector) {
            is AnimationVector1D -> AnimationVectors.upperBound1D
            is AnimationVector2D -> AnimationVectors.upperBound2D
            is AnimationVector3D -> AnimationVectors.upperBound3D
            else -> AnimationVectors.upperBound4D
        } as V

    private val currentMinBound: V = minBound
    private val currentMaxBound: V = maxBound

    /**
     * By default the animation continues from the current velocity, which is read back from the
     * state's velocity vector into T.
     */
    suspend fun animateTo(
        targetValue: T,
        animationSpec: AnimationSpec<T> = valueHistory,
        initialVelocity: T = typeConverter.convertFromVector(internalState.velocityVector),
        block: ((Animatable<T, V>) -> Unit)? = null
    ): AnimationResult<T, V> {
        val animation =
            TargetAnimation(
                animationSpec = animationSpec,
                typeConverter = typeConverter,
                initialValue = value,
                targetValue = targetValue,
                initialVelocityVector = typeConverter.convertToVector(initialVelocity)
            )

        // Read before entering the mutex, so the lambda receives the frame time as it stood when
        // animateTo was called.
        val frameTime =
            internalState.lastFrameTimeNanos

        return mutatorMutex.mutate(
            AnimateToLambda(
                this,
                initialVelocity,
                animation,
                frameTime,
                block
            )
        )
    }

    private fun stopAnimation() {
        internalState.velocityVector.reset()
        internalState.lastFrameTimeNanos =
            Long.MIN_VALUE
        isRunningState.value = false
    }

    // Clamping only applies once the bounds differ from the unbounded defaults.
    private fun clampValue(value: T): T {
        if (currentMinBound != minBound || currentMaxBound != maxBound) {
            val valueVector = typeConverter.convertToVector(value)
            var clamped = false
            // Each component is checked on its own; with bounds 0..10, a component of 12 becomes
            // 10 while a component of 5 is left alone.
            for (index in 0 until valueVector.size) {
                if (valueVector.get(index) < currentMinBound.get(index) ||
                    valueVector.get(index) > currentMaxBound.get(index)
                ) {
                    valueVector.set(
                        valueVector.get(index).coerceIn(currentMinBound.get(index), currentMaxBound.get(index)),
                        index
                    )
                    clamped = true
                }
            }
            if (clamped) {
                return typeConverter.convertFromVector(valueVector)
            }
        }
        return value
    }
}
