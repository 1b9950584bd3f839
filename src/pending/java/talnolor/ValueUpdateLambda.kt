/*
 * Per-frame callback that builds a Transition from the source's converter and current value toward
 * the given goal. It runs one animation frame with it and stores it in the shared Ref.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class ValueUpdateLambda(
    private val resultRef: Ref.ObjectRef<Transition<Any, Any>>,
    private val key: Any,
    private val source: ValueSource<Any, Any>,
    private val spec: ValueSpec,
    private val cache: ValueCache<Any, Any>,
    private val duration: Float,
    private val onUpdate: (Transition<Any, Any>) -> Unit
) : Lambda<Unit>(1), (Long) -> Unit {
    override operator fun invoke(value: Long) {
        val goal: Long = value
        val typeConverter = source.typeConverter
        val current = source.currentValue
        val adapter = ValueCacheAdapter(cache)
        val result = Transition(key, typeConverter, spec, goal, current, goal, adapter)
        AnimationRunner.doAnimationFrame(result, goal, duration, source, cache, onUpdate)
        // Stored after the frame, so callers read the latest transition.
        resultRef.element = result
    }
}
