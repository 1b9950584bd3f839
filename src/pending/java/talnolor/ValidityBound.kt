/*
 * Bounds of a validity range: relative to an anchor, unbounded, or Last.
 */
package talnolor

sealed class ValidityBound {
    class RelativeBound(val relativeTo: ValidityAnchor) : ValidityBound()

    class UnboundedBound : ValidityBound()

    data object Last : ValidityBound()
}
