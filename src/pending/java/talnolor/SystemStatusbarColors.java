package talnolor;

/**
 * Wraps one packed colour value. Equality goes through Color.equal.
 */
public final class SystemStatusbarColors {
    public final long fill;

    public SystemStatusbarColors(long fill) {
        this.fill = fill;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SystemStatusbarColors)) {
            return false;
        }
        SystemStatusbarColors systemStatusbarColors = (SystemStatusbarColors) obj;
        return Color.equal(this.fill, systemStatusbarColors.fill);
    }

    @Override
    public final int hashCode() {
        // The hash uses only fill, the same single field that equals compares.
        int i = Color.hashSeed;
        return Long.hashCode(this.fill);
    }

    @Override
    public final String toString() {
        String describe = Color.describe(this.fill);
        return StringConcat.concat("DesignSystemGlobalColorsSystemStatusbar(fill=", describe, ")");
    }
}
