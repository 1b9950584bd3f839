/*
 * Holds an observable state created with an initial value of null.
 */
package talnolor;

public final class ViewModelHolder {
    public final ObservableValue state;

    public ViewModelHolder() {
        new StateRegistry();
        this.state = States.mutableOf(null);
    }
}
