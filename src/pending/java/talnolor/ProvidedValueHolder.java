/*
 * A ValueHolder whose getValue returns the supplier given at construction.
 */
package talnolor;

public final class ProvidedValueHolder extends ValueHolder {
    public final ValueSupplier value;

    public ProvidedValueHolder(ValueSupplier valueSupplier) {
        this.value = valueSupplier;
    }

    @Override
    public final ValueSupplier getValue() {
        return this.value;
    }
}
