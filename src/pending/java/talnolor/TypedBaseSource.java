/*
 * Abstract base for value sources of type T; it adds no members to ValueSource.
 */
package talnolor;

public abstract class TypedBaseSource<T> implements ValueSource<T> {
}
