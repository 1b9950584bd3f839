/*
 * Each invoke returns a new, empty ItemList rather than a shared one.
 */
package talnolor;

public final class EmptySupplier implements ij5<Object> {
    @Override
    public final Object invoke() {
        return new ItemList<>();
    }
}
