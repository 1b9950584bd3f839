package talnolor

import android.view.View

/**
 * Returns the position of [alignmentLine] for [child], taken from its measure result or from its child node,
 * or [Int.MIN_VALUE] if the line is not provided.
 */
fun calculateAlignment(
    child: AlignmentNode,
    alignmentLine: AlignmentGuide
): Int {
    // A missing child node is a broken precondition and throws before any lookup.
    val parent = child.childNode() ?: failPrecondition("Child of $child cannot be null when calculating alignment line")
    // A line stored in the measure result takes precedence. If its stored value is null, the
    // result is MIN_VALUE rather than the parent's position.
    if (child.measureResult().alignmentLines().containsKey(alignmentLine)) {
        val cachedValue = child.measureResult().alignmentLines()[alignmentLine]
        if (cachedValue != null) {
            return cachedValue
        }
    } else {
        val positionInParent = parent.alignmentPosition(alignmentLine)
        if (positionInParent != Int.MIN_VALUE) {
            // These flags mark the extra placement as done only to read alignment. They are reset
            // right after it.
            parent.shallowPlacing = true
            child.placingForAlignment = true
            child.placeAgain()
            parent.shallowPlacing = false
            child.placingForAlignment = false
            // The position packs x in the upper and y in the lower 32 bits
            return positionInParent + if (alignmentLine is LambdaWrapper) (parent.position() and 0xFFFFFFFF).toInt() else (parent.position() shr 32).toInt()
        }
    }
    return Int.MIN_VALUE
}

/**
 * Even ids give 2 and odd ids give 1; for example 4 gives 2 and -3 gives 1.
 */
fun parityFactor(id: Int) = if (id % 2 == 0) 2 else 1

fun getViewParity(view: View) = parityFactor(view.id)
