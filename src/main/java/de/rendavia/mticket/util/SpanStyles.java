package de.rendavia.mticket.util;

import android.text.SpannableStringBuilder;

/**
 * Helpers for styled text.
 */
public final class SpanStyles {
    private SpanStyles() {
    }

    /**
     * Empties a builder that is used again, text and spans, and gives it back.
     */
    public static SpannableStringBuilder prepare(SpannableStringBuilder builder) {
        builder.clearSpans();
        builder.clear();
        return builder;
    }
}
