/*
 * Value wrapper around one packed long colour, border, with equality, hashing and text all built
 * on that single value.
 */
package talnolor;

/**
 * Wraps one packed colour value. Equality goes through PackedColors.equal.
 */
public final class MessageErrorColors {
    public final long border;

    public MessageErrorColors(long border) {
        this.border = border;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageErrorColors)) {
            return false;
        }
        MessageErrorColors messageErrorColors = (MessageErrorColors) obj;
        return PackedColors.equal(this.border, messageErrorColors.border);
    }

    @Override
    public final int hashCode() {
        // Hashes the raw long bits, which matches equals only while PackedColors.equal is true
        // just for identical values.
        return Long.hashCode(this.border);
    }

    @Override
    public final String toString() {
        String describe = PackedColors.describe(this.border);
        return "DesignSystemGlobalColorsMessageError(border=" + describe + ")";
    }
}
