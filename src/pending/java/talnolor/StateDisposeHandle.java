/*
 * Disposing only sets the shared DisposalState's disposed flag, and repeated calls leave it true.
 */
package talnolor;

public final class StateDisposeHandle implements DisposeHandle {
    public final DisposalState state;

    public StateDisposeHandle(DisposalState state) {
        this.state = state;
    }

    @Override
    public final void dispose() {
        state.disposed = true;
    }
}
