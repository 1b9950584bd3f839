/*
 * Factory whose kind chooses the list serializer it returns: 0 gives one over EntrySerializer, and
 * any other value gives one over ItemSerializer.
 */
package talnolor;

public final class ProviderFactory
implements Factory {
    public final int kind;

    public ProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return new ListSerializer<>(ItemSerializer.INSTANCE);
            }
            // Case 0 leaves the switch and reaches the return below.
            case 0: 
        }
        return new ListSerializer<>(EntrySerializer.INSTANCE);
    }
}
