/*
 * Supplies a new CollectionSerializer over StoredItem elements on each invoke.
 */
package talnolor;

public final class ListProvider implements NoArgFunction {
    @Override
    public final Object invoke() {
        return new CollectionSerializer<>(StoredItem.Serializer.INSTANCE);
    }
}
