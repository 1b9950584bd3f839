/*
 * A callback that stores each ViewState it receives in the target holder, replacing the previous
 * one.
 */
package talnolor;

public final class StateSetter implements StateCallback {
    public final StateHolder target;

    public StateSetter(StateHolder target) {
        this.target = target;
    }

    @Override
    public final void setState(ViewState viewState) {
        this.target.state = viewState;
    }
}
