/*
 * Returns a value chosen by the kind fixed at construction: kind 0 gives the StoredValue
 * serializer from its companion.
 */
package talnolor;

public final class DefaultValueProvider2 implements NoArgFunction {
    public final int kind;

    public DefaultValueProvider2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Because kind is final, every call on one instance takes the same branch.
        switch (this.kind) {
            case 0:
                return StoredValue.Companion.serializer();
            default:
                // Any kind but 0 returns this String, not a serializer.
                return "value must not be null";
        }
    }
}
