package de.rendavia.mticket.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

/**
 * Helpers for styled text.
 */
public final class SpanStyles {
    public static final StyleSpan BOLD_STYLE = new StyleSpan(Typeface.BOLD);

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
