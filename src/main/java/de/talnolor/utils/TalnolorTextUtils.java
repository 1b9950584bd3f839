/*
 * Styles a whole text with one span each: color, strikethrough or bold, and checks a text for
 * links. color and strikeThrough change the text that is passed in and return that same object for
 * chaining. emphasize first turns any CharSequence into a Spannable.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

/**
 * Styles for whole texts.
 */
public final class TalnolorTextUtils {
    private TalnolorTextUtils() {
    }

    public static <T extends Spannable> T color(T text, Context context, int colorRes) {
        // The span runs from 0 to the full length, and its inclusive ends let text added later at
        // either end take the color too.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    public static <T extends Spannable> T strikeThrough(T text) {
        text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    /** The text in bold; null for none. */
    public static Spannable emphasize(CharSequence text) {
        if (text == null) return null;
        Spannable spannable = SpannableString.valueOf(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /** Whether the text holds a link. */
    public static boolean containsUrlSpan(android.text.Spanned text) {
        return text.getSpans(0, text.length(), android.text.style.URLSpan.class).length > 0;
    }
}
