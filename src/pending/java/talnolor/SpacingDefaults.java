/*
 * Holds a default spacing of 16, assigned once during class initialization.
 */
package talnolor;

public final class SpacingDefaults {
    public static final float DEFAULT_SPACING;

    static {
        DefaultsHolder defaults = Defaults.INSTANCE;
        DEFAULT_SPACING = 16;
    }
}
