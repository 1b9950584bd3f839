/*
 * Value wrapper around one packed long colour, fill, with equality, hashing and text all built on
 * that single value.
 */
package talnolor;

/**
 * Wraps one packed colour value. Equality goes through PackedColors.equal.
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
        return PackedColors.equal(this.fill, systemStatusbarColors.fill);
    }

    @Override
    public final int hashCode() {
        // Hashes the raw long bits, which matches equals only while PackedColors.equal is true
        // just for identical values.
        return Long.hashCode(this.fill);
    }

    @Override
    public final String toString() {
        String describe = PackedColors.describe(this.fill);
        return "DesignSystemGlobalColorsSystemStatusbar(fill=" + describe + ")";
    }
}
