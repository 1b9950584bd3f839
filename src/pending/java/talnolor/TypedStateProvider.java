/*
 * Factory that creates a new StateHolder on each call, choosing the serializer by kind. Kind 0
 * uses the loading state serializer, 1 the error state one, and any other value the empty state
 * one.
 */
package talnolor;

public final class TypedStateProvider implements Factory {
    public final int kind;

    public TypedStateProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new StateHolder<>(LoadingState.Serializer.INSTANCE);
            case 1:
                return new StateHolder<>(ErrorState.Serializer.INSTANCE);
            default:
                return new StateHolder<>(EmptyState.Serializer.INSTANCE);
        }
    }
}
