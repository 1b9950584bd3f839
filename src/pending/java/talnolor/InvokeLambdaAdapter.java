/*
 * Function1 that casts its argument to ActionEvent, ignores it, runs the wrapped Function0 and
 * returns Unit.
 */
package talnolor;

public final class InvokeLambdaAdapter implements Function1 {
    public final Function0 action;

    public InvokeLambdaAdapter(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj) {
        ActionEvent event = (ActionEvent) obj;
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
