/*
 * Factory whose kind chooses the serializer it returns: 0 gives SerializedItem's companion
 * serializer, and any other value a list serializer over ListEntry.
 */
package talnolor;

public final class SerializerProvider implements Factory {
    public final int kind;

    public SerializerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SerializedItem.Companion.serializer();
            default:
                return new ListSerializer<>(ListEntry.Serializer.INSTANCE);
        }
    }
}
