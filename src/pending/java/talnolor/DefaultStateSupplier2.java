/*
 * Each invoke builds a new uw around kff.a, so no instance is shared.
 */
package talnolor;

public final class DefaultStateSupplier2 implements ij5 {
    @Override
    public final Object invoke() {
        return new uw<>(kff.a);
    }
}
