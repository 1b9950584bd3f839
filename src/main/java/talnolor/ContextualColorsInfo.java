/*
 * Value type for five packed long colours. The constructor stores them, equals and hashCode
 * compare and combine them field by field, and toString renders each one, so instances with the
 * same colours compare equal and print the same text.
 */
package talnolor;

/**
 * Immutable set of five colours stored as packed long values. Equality compares each one through
 * PackedColors.equal, and toString shows each one through PackedColors.describe.
 */
public final class ContextualColorsInfo {
    public final long background;
    public final long borderButton;
    public final long contentDefault;
    public final long contentIcon;
    public final long contentMuted;

    /**
     * Arguments come in the order background, contentDefault, contentMuted, contentIcon,
     * borderButton, which differs from the order the fields are declared in; callers must follow
     * the parameter order.
     */
    public ContextualColorsInfo(long background, long contentDefault, long contentMuted, long contentIcon, long borderButton) {
        this.background = background;
        this.contentDefault = contentDefault;
        this.contentMuted = contentMuted;
        this.contentIcon = contentIcon;
        this.borderButton = borderButton;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContextualColorsInfo)) {
            return false;
        }
        ContextualColorsInfo contextualColorsInfo = (ContextualColorsInfo) obj;
        return PackedColors.equal(this.background, contextualColorsInfo.background) && PackedColors.equal(this.contentDefault, contextualColorsInfo.contentDefault) && PackedColors.equal(this.contentMuted, contextualColorsInfo.contentMuted) && PackedColors.equal(this.contentIcon, contextualColorsInfo.contentIcon) && PackedColors.equal(this.borderButton, contextualColorsInfo.borderButton);
    }

    @Override
    public final int hashCode() {
        // Applies the usual 31-multiplier fold over background, contentDefault, contentMuted,
        // contentIcon and then borderButton, using the raw long bits. It stays consistent with
        // equals only while PackedColors.equal is true just for identical long values.
        return Long.hashCode(this.borderButton) + (((Long.hashCode(this.background) * 31 + Long.hashCode(this.contentDefault)) * 31 + Long.hashCode(this.contentMuted)) * 31 + Long.hashCode(this.contentIcon)) * 31;
    }

    @Override
    public final String toString() {
        String describe = PackedColors.describe(this.background);
        String describe2 = PackedColors.describe(this.contentDefault);
        String describe3 = PackedColors.describe(this.contentMuted);
        String describe4 = PackedColors.describe(this.contentIcon);
        String describe5 = PackedColors.describe(this.borderButton);
        // The output lists the five colours in constructor order, each rendered by
        // PackedColors.describe.
        StringBuilder sb = new StringBuilder().append("DesignSystemContextualColorsMessageInfo(background=").append(describe).append(", contentDefault=").append(describe2).append(", contentMuted=");
        sb.append(describe3).append(", contentIcon=").append(describe4).append(", borderButton=");
        return sb.append(describe5).append(")").toString();
    }
}
