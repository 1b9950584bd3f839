/*
 * Factory that returns a new list serializer over StateEntry elements on each call.
 */
package talnolor;

public final class ImmutableStateProvider implements Factory {
    @Override
    public final Object invoke() {
        return new ListSerializer<>(StateEntry.Serializer.INSTANCE);
    }
}
