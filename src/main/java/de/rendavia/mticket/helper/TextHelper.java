/*
 * Null-safe check that a character sequence has at least one character.
 */
package de.rendavia.mticket.helper;

/**
 * Checks on texts.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
