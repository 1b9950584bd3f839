package talnolor;

/**
 * Receives each lifecycle event together with the owner that emitted it.
 */
public interface StateChangeListener extends LifecycleObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
