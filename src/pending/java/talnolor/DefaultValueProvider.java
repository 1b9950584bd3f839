/*
 * Function0 whose variant picks the result: 0 returns JourneyStopsProvider.provide(), and every
 * other value returns the fixed message string.
 */
package talnolor;

public final class DefaultValueProvider implements Function0 {
    public final int variant;

    public DefaultValueProvider(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return JourneyStopsProvider.provide();
            default:
                return "journey stops must be set";
        }
    }
}
