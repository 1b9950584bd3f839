/*
 * Final subclass of PlaceholderBase that adds no members of its own.
 */
package talnolor;

public final class DefaultStatePlaceholder extends PlaceholderBase { }
