/*
 * Function0 that switches on variant: 0 returns SingletonHolder.provide(), and any other value
 * returns AlternateHolder.provide().
 */
package talnolor;

public final class SingletonProvider implements Function0 {
    public final int variant;

    public SingletonProvider(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SingletonHolder.provide();
            default:
                return AlternateHolder.provide();
        }
    }
}
