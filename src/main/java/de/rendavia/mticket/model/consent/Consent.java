/*
 * Read-only consent entry filled from JSON; the booleans default to false when the JSON omits
 * them.
 */
package de.rendavia.mticket.model.consent;

/**
 * A consent that the customer is asked for at checkout, and whether it has been given.
 */
public class Consent {
    private String id;
    private boolean required;
    private boolean given;

    public String getId() {
        return id;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isGiven() {
        return given;
    }
}
