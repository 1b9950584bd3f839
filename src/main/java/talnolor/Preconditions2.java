/*
 * Each method always throws and never returns normally, so a call can end a code path where only
 * an exception is valid.
 */
package talnolor;

/**
 * Helpers that throw the named exception with the given message.
 */
public final class Preconditions2 {

    public static final void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Declared to return Void so it can sit in an expression such as a return statement; it still
     * always throws.
     */
    public static final Void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static final void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
