/*
 * An abstract base for texts in several forms; FromResource carries just a string resource id,
 * fixed when it is built.
 */
package de.talnolor.utils;

/**
 * A text to show, given in one of several forms.
 */
public abstract class Text {

    /**
     * The text of a string resource.
     */
    public static final class FromResource extends Text {
        public final int resId;

        public FromResource(int resId) {
            this.resId = resId;
        }
    }
}
