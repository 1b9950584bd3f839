/*
 * Holds one static value built once, at class load, from an InitialState created with 0.
 */
package talnolor;

public final class DefaultState implements StateHolder {
    public static final e5c cache = g0f.f(new InitialState(0));
}
