/*
 * Checks a cart's consents for one that is required but not yet given.
 */
package de.rendavia.mticket.consent;

import de.rendavia.mticket.model.consent.Consent;

import java.util.List;

/**
 * Rules on the consents of a cart.
 */
public final class ConsentUtils {
    private ConsentUtils() {
    }

    /**
     * Whether a required consent has not been given yet.
     */
    public static boolean hasPendingConsent(List<Consent> consents) {
        // Stops at the first pending consent; an empty list gives false.
        for (Consent consent : consents) {
            if (consent.isRequired() && !consent.isGiven()) {
                return true;
            }
        }
        return false;
    }
}
