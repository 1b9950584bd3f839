/*
 * Implements Callbacks without any members of its own, so it has only the interface's default
 * behaviour.
 */
package talnolor;

public final class EmptyCallbacks implements Callbacks {
}
