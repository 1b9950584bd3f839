/*
 * Builds a new DefaultValueHolder on each invoke call, wrapping PrimaryDefaultValue when variant
 * is 0 and FallbackDefaultValue for any other variant.
 */
package talnolor;

public final class DefaultValueFactory implements ij5 {
    public final int variant;

    public DefaultValueFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return new DefaultValueHolder<>(PrimaryDefaultValue.INSTANCE);
            default:
                return new DefaultValueHolder<>(FallbackDefaultValue.INSTANCE);
        }
    }
}
