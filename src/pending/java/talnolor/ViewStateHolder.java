/*
 * Immutable holder for a single ViewState, set once in the constructor.
 */
package talnolor;

public final class ViewStateHolder {
    public final ViewState state;

    public ViewStateHolder(ViewState viewState) {
        this.state = viewState;
    }
}
