/*
 * Adapts a MultiContentMeasurePolicy to the single-list MeasurePolicy interface by forwarding
 * measurement and all four intrinsic size queries to it. Each call builds the child lists with
 * childMeasurablesOf on the current scope, then uses with to run the wrapped policy's extension
 * function inside that same scope. Constraints, widths and heights pass through unchanged.
 * Equality and hashing depend only on the wrapped policy.
 */
package talnolor

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

class MultiContentMeasurePolicyImpl(
    val measurePolicy: MultiContentMeasurePolicy
) : MeasurePolicy {

    // The given measurables are ignored; the child lists are collected from the scope itself.
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult = with(measurePolicy) { measure(childMeasurablesOf(this@measure), constraints) }

    /**
     * The intrinsic queries follow the same forwarding as measure and also ignore the flat
     * measurables list they are given.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int = with(measurePolicy) { minIntrinsicWidth(childMeasurablesOf(this@minIntrinsicWidth), height) }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int = with(measurePolicy) { minIntrinsicHeight(childMeasurablesOf(this@minIntrinsicHeight), width) }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int = with(measurePolicy) { maxIntrinsicWidth(childMeasurablesOf(this@maxIntrinsicWidth), height) }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int = with(measurePolicy) { maxIntrinsicHeight(childMeasurablesOf(this@maxIntrinsicHeight), width) }

    override fun hashCode(): Int {
        return measurePolicy.hashCode()
    }

    /**
     * Comparing only the wrapped policy matches hashCode, so separately created wrappers around
     * equal policies are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiContentMeasurePolicyImpl) return false
        return (measurePolicy == other.measurePolicy)
    }

    override fun toString() = "MultiContentMeasurePolicyImpl(measurePolicy=$measurePolicy)"
}
