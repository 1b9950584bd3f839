/*
 * Exposes one static two-element int array shared by every caller, starting as zeros.
 */
package talnolor;

public final class IntBuffers {
    public static final int[] values = new int[2];
}
