/*
 * Returns a serializer chosen by kind: 0 gives SerializableEntry's serializer, and any other value
 * gives a list serializer of strings.
 */
package talnolor;

public final class LazySupplier implements Factory {
    public final int kind;

    public LazySupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SerializableEntry.Companion.serializer();
            default:
                return new ElementListSerializer<>(StringSerializer.INSTANCE);
        }
    }
}
