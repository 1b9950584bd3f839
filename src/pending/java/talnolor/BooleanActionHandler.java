/*
 * Callback that ignores the Boolean it receives, triggers the stored refresh callback and returns
 * Unit.
 */
package talnolor;

public final class BooleanActionHandler implements ValueConsumer {
    public final RefreshCallback callback;

    public BooleanActionHandler(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean)obj;
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
