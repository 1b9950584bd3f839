/*
 * Per drag event, stores the density-converted size as offset state, then retargets scrolling at
 * the event's vertical centre.
 */
package talnolor

class OffsetStateUpdater(
    @JvmField val density: PixelDensity,
    @JvmField val offsetState: MutableStateHolder,
    @JvmField val scrollState: ScrollAnimatable,
) : ValueConsumer {

    override fun invoke(obj: Any?): Any {
        val event = obj as DragEvent
        val converted = OffsetUtils.toDp(event.size, density)
        val offsetValue = OffsetValue(converted)
        offsetState.setValue(offsetValue)
        // Vertical centre: y position (lower 32 bits) plus half the height
        val centerY = Float.fromBits((DragEventUtils.position(event) and 0xffffffffL).toInt()) + (event.size and 0xffffffffL).toInt() / 2
        scrollState.updateTarget(centerY)
        return Unit
    }
}
