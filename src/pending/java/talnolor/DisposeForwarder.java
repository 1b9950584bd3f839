/*
 * Disposable that unregisters an observer registration when it is disposed.
 */
package talnolor;

public final class DisposeForwarder implements Disposable {
    public final ObserverRegistration registration;

    public DisposeForwarder(ObserverRegistration observerRegistration) {
        this.registration = observerRegistration;
    }

    @Override
    public final void dispose() {
        ObserverRegistration observerRegistration = this.registration;
        // Unregisters before the callback check, so the registration is removed even if that check
        // throws.
        observerRegistration.unregister();
        // throws if the callback is missing
        observerRegistration.callback.getClass();
    }
}
