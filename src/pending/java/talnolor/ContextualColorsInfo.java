package talnolor;

/**
 * Immutable set of five colours stored as packed long values. Equality compares each one through
 * Color.equal, and toString shows each one through Color.describe.
 */
public final class ContextualColorsInfo {
    public final long background;
    public final long borderButton;
    public final long contentDefault;
    public final long contentIcon;
    public final long contentMuted;

    /**
     * The parameter order differs from the field declaration order: background, contentDefault,
     * contentMuted, contentIcon, borderButton. Callers must pass the values positionally in this
     * order.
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
        return Color.equal(this.background, contextualColorsInfo.background) && Color.equal(this.contentDefault, contextualColorsInfo.contentDefault) && Color.equal(this.contentMuted, contextualColorsInfo.contentMuted) && Color.equal(this.contentIcon, contextualColorsInfo.contentIcon) && Color.equal(this.borderButton, contextualColorsInfo.borderButton);
    }

    @Override
    public final int hashCode() {
        int i = Color.hashSeed;
        // The hash mixes the fields in constructor order and then adds borderButton last. It uses
        // the same five fields that equals compares.
        return Long.hashCode(this.borderButton) + HashUtils.combine(HashUtils.combine(HashUtils.combine(Long.hashCode(this.background) * 31, 31, this.contentDefault), 31, this.contentMuted), 31, this.contentIcon);
    }

    @Override
    public final String toString() {
        String describe = Color.describe(this.background);
        String describe2 = Color.describe(this.contentDefault);
        String describe3 = Color.describe(this.contentMuted);
        String describe4 = Color.describe(this.contentIcon);
        String describe5 = Color.describe(this.borderButton);
        StringBuilder sb = StringBuilderFactory.create("DesignSystemContextualColorsMessageInfo(background=", describe, ", contentDefault=", describe2, ", contentMuted=");
        StringBuilderUtils.appendAll(sb, describe3, ", contentIcon=", describe4, ", borderButton=");
        return StringBuilderText.appendAndBuild(sb, describe5, ")");
    }
}
