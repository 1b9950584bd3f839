/*
 * Wraps a ticket clock in a Runnable whose run invalidates the clock, so a redraw can be queued
 * for later.
 */
package talnolor;

import de.rendavia.mticket.view.clock.TickeosTicketClock;

public final class ClockInvalidator implements Runnable {
    public final TickeosTicketClock clock;

    public ClockInvalidator(TickeosTicketClock clock) {
        this.clock = clock;
    }

    @Override
    public final void run() {
        clock.invalidate();
    }
}
