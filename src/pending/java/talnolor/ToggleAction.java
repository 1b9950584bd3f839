/*
 * Action that calls the toggle state's callback with the inverse of its checked value; for
 * example, an unchecked state sends true.
 */
package talnolor;

public final class ToggleAction implements Factory {
    public final ToggleState state;

    public ToggleAction(ToggleState toggleState) {
        state = toggleState;
    }

    @Override
    public final Object invoke() {
        state.onToggle.invoke(!state.checked);
        return Unit.INSTANCE;
    }
}
