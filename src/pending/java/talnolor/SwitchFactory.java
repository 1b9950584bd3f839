/*
 * Returns a serializer chosen by kind: 0 gives a string-keyed serializer with MapValueType values,
 * 1 gives the default set, and any other value gives a list serializer of ints.
 */
package talnolor;

public final class SwitchFactory implements Factory {
    public final int kind;

    public SwitchFactory(final int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return new KeyValueSerializer(StringSerializer.INSTANCE, MapValueType.Serializer.INSTANCE);
            case 1:
                return DefaultSerializers.create();
            default:
                return new ElementListSerializer(IntSerializer.INSTANCE);
        }
    }
}
