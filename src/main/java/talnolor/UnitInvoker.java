/*
 * Function0 adapter that runs the wrapped function, discards its result and returns Unit.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitInvoker implements Function0 {
    public final Function0 factory;

    public UnitInvoker(Function0 factory) {
        this.factory = factory;
    }

    @Override
    public final Object invoke() {
        this.factory.invoke();
        return Unit.INSTANCE;
    }
}
