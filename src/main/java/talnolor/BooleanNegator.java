/*
 * Kotlin function that returns the logical negation of its Boolean argument, boxed as an Object.
 */
package talnolor;

import kotlin.jvm.functions.Function1;

/**
 * Negates a Boolean value.
 */
public final class BooleanNegator implements Function1 {

    @Override
    public final Object invoke(final Object obj) {
        return !((Boolean) obj).booleanValue();
    }
}
