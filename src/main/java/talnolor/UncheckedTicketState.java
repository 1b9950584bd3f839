/*
 * Holds an unchecked ticket's start date, whether it is secured, and the device it is bound to.
 * All fields are final and only have getters, so the state never changes after it is built.
 */
package talnolor;

import java.util.Date;

/**
 * A ticket that the app has not checked yet; a secured one can be shown only on the device that it
 * is bound to.
 */
public final class UncheckedTicketState extends TicketState {
    private final boolean secured;
    private final String deviceIdentifier;

    public UncheckedTicketState(Date startDate, boolean secured, String deviceIdentifier) {
        // The base state always gets null as its second value here.
        super(startDate, null);
        this.secured = secured;
        this.deviceIdentifier = deviceIdentifier;
    }

    public boolean isSecured() {
        return secured;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }
}
