/*
 * Final class with no members; it is used only as a type.
 */
package talnolor;

public final class EmptyHolder {
}
