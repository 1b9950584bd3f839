/*
 * Generic interface extending BaseBinding with a type parameter and no added methods.
 */
package talnolor;

public interface TypedBinding<T> extends BaseBinding {
}
