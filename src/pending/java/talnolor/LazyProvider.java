/*
 * Function0 that switches on variant: 0 returns ProviderHolder.provide(), and any other value
 * returns a new StateHolder wrapping EmptyList.EMPTY on each call.
 */
package talnolor;

public final class LazyProvider implements Function0 {
    public final int variant;

    public LazyProvider(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ProviderHolder.provide();
            default:
                return new StateHolder<>(EmptyList.EMPTY);
        }
    }
}
