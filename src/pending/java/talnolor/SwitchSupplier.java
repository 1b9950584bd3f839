/*
 * One factory whose stored int picks the product. Case 0 returns lbh.a, case 1 returns the
 * SerializableEntity serializer, and any other value returns a new ElementListSerializer over the
 * registry's element serializer.
 */
package talnolor;

public final class SwitchSupplier implements Factory {
    public final int $switch_field;

    public SwitchSupplier(int n) {
        this.$switch_field = n;
    }

    @Override
    public final Object invoke() {
        switch (this.$switch_field) {
            case 0: {
                return lbh.a;
            }
            case 1: {
                return SerializableEntity.Companion.serializer();
            }
            default:
                return new ElementListSerializer<>(SerializerRegistry.INSTANCE.elementSerializer);
        }
    }
}
