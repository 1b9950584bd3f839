package talnolor;

/**
 * Runs the wrapped factory only for its effect, discards its result and always returns Unit.
 */
public final class UnitInvoker implements Factory {
    public final Factory factory;

    public UnitInvoker(Factory factory) {
        this.factory = factory;
    }

    @Override
    public final Object invoke() {
        this.factory.invoke();
        return Unit.INSTANCE;
    }
}
