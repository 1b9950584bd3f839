/*
 * Corner size given as a fixed pixel value that ignores shape size and density. Two instances are
 * equal when their sizes match under Float.compare.
 */
package talnolor;

public final class FixedCornerSize
implements CornerSize {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float toPx(long shapeSize, Density density) {
        return this.size;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FixedCornerSize)) {
            return false;
        }
        FixedCornerSize fixedCornerSize = (FixedCornerSize)object;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with Float.hashCode.
        return Float.compare(this.size, fixedCornerSize.size) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    @Override
    public final String toString() {
        // For example, a size of 4 prints as CornerSize(size = 4.0.px).
        return "CornerSize(size = " + this.size + ".px)";
    }
}
