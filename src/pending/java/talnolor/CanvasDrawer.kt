package talnolor

internal class CanvasDrawer(private val color: Long, private val strokeWidth: Float) :
    (nw3) -> Unit {
    // kotlin.jvm.functions.Function1
    override fun invoke(drawScope: nw3) {
        // sizes and offsets are packed: x in the high 32 bits, y in the low 32 bits
        val halfWidth = Float.fromBits((drawScope.l() shr 32).toInt()) / 2
        // The line runs down the horizontal centre from y = 0 to the full height; width 40 gives x
        // = 20.
        val start = (halfWidth.toRawBits().toLong() shl 32) or (0.0f.toRawBits().toLong() and 0xffffffffL)
        val height = Float.fromBits((drawScope.l() and 0xffffffffL).toInt())
        val end = (halfWidth.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
        val strokeWidthPx = drawScope.Y0(strokeWidth)
        nw3.J0(drawScope, color, start, end, strokeWidthPx, 0, null, 496)
    }
}
