/*
 * Transition callback that ignores the transition and its direction and simply calls l() on the
 * given listener.
 */
package talnolor;

public final class TransitionEndListener implements androidx.transition.o.h {
    @Override
    public final void a(androidx.transition.o.g listener, androidx.transition.o transition, boolean isReverse) {
        listener.l();
    }
}
