/*
 * Layout modifier that measures content by its intrinsic height at the available width. With
 * IntrinsicSize.Min it uses the child's minimum intrinsic height, and otherwise the maximum. The
 * content constraints are built around that height, and enforceIntrinsicSize is reported as
 * whether incoming constraints are enforced.
 */
package talnolor;

public final class IntrinsicSizeModifier extends IntrinsicModifierBase {
    public IntrinsicSize intrinsicSize;
    public boolean enforceIntrinsicSize;

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int i) {
        if (this.intrinsicSize == IntrinsicSize.Min) {
            return intrinsicMeasurable.minIntrinsicHeight(i);
        }
        return intrinsicMeasurable.maxIntrinsicHeight(i);
    }

    @Override
    public final long calculateContentConstraints(MeasureScope measureScope, long j) {
        int constrainHeight;
        if (this.intrinsicSize == IntrinsicSize.Min) {
            // The child is asked at the incoming maximum width, e.g. maxWidth 300 in Min mode
            // returns the child's minimum height at width 300.
            constrainHeight = measureScope.minIntrinsicHeight(Constraints.getMaxWidth(j));
        } else {
            constrainHeight = measureScope.maxIntrinsicHeight(Constraints.getMaxWidth(j));
        }
        // A negative intrinsic height is clamped to 0 before the constraints are built.
        if (constrainHeight < 0) {
            constrainHeight = 0;
        }
        if (constrainHeight < 0) {
            Requirements.throwIllegalArgument("height must be >= 0");
        }
        return ConstraintsFactory.create(0, Integer.MAX_VALUE, constrainHeight, constrainHeight);
    }

    @Override
    public final boolean getEnforceIncoming() {
        return this.enforceIntrinsicSize;
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int i) {
        if (this.intrinsicSize == IntrinsicSize.Min) {
            return intrinsicMeasurable.minIntrinsicHeight(i);
        }
        return intrinsicMeasurable.maxIntrinsicHeight(i);
    }
}
