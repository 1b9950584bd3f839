/*
 * Supplies one object chosen by the kind fixed at construction.
 */
package talnolor;

public final class ProviderFactory2 implements Factory {
    public final int kind;

    public ProviderFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Any nonzero kind, such as 1 or -1, gets the ConfigDto serializer; only 0 gets default
        // values.
        if (this.kind != 0) {
            return ConfigDto.Companion.serializer();
        }
        return DefaultValues.create();
    }
}
