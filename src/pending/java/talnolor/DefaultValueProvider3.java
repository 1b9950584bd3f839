/*
 * Builds a default value chosen by the integer kind: a fixed message string, a new StateHolder
 * over StringSerializer.INSTANCE, or an empty ArrayList.
 */
package talnolor;

import java.util.ArrayList;

public final class DefaultValueProvider3 implements Factory {
    public final int kind;

    public DefaultValueProvider3(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Type name info should match";
            case 1:
                return new StateHolder<>(StringSerializer.INSTANCE);
            case 2:
                return new StateHolder<>(StringSerializer.INSTANCE);
            // Any kind other than 0, 1 or 2, including negatives, gets a new empty list on each
            // call.
            default:
                return new ArrayList<>();
        }
    }
}
