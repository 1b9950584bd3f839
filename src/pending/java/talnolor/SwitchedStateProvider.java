/*
 * Factory that creates a new StateHolder on each call. Kind 0 uses the Message2 serializer, and
 * any other kind uses the Message3 serializer.
 */
package talnolor;

public final class SwitchedStateProvider implements Factory {
    public final int kind;

    public SwitchedStateProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new StateHolder<>(Message2.Serializer.INSTANCE);
            default:
                return new StateHolder<>(Message3.Serializer.INSTANCE);
        }
    }
}
