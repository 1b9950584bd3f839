/*
 * When run, passes the stored event to the owner's dispatcher with the argument 3.
 */
package talnolor;

/**
 * Passes the held event to the owner's dispatcher.
 */
public final class DelayedDispatchTask implements Runnable {

    public final JourneysProvider owner;

    public final JourneyIdHolder event;

    public DelayedDispatchTask(final JourneysProvider journeysProvider, final JourneyIdHolder delayedEvent) {
        this.owner = journeysProvider;
        this.event = delayedEvent;
    }

    @Override
    public final void run() {
        // The dispatcher is read from owner when the task runs, not when it is constructed.
        owner.dispatcher.dispatch(event, 3);
    }
}
