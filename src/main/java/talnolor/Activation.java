/*
 * fromData builds an immutable snapshot of a ticket's activation from its DTO. The activation time
 * and the latest return-trip end become Dates through DateConverter, and the duration goes into
 * Validity. A Button is made only when the DTO has a label. Details, Validity and Button are small
 * immutable holders that callers read through the getters.
 */
package talnolor;

import java.time.Instant;
import java.util.Date;

/**
 * A ticket that the customer activates before use: whether it can be, and when it was.
 */
public final class Activation {
    private final boolean activatable;
    private final Details details;
    private final Validity validity;
    private final Button button;
    private final Date maxReturnTripValidityEnd;

    public Activation(boolean activatable, Details details, Validity validity, Button button, Date maxReturnTripValidityEnd) {
        this.activatable = activatable;
        this.details = details;
        this.validity = validity;
        this.button = button;
        this.maxReturnTripValidityEnd = maxReturnTripValidityEnd;
    }

    public static Activation fromData(ActivationDto data, Instant currentTime) {
        // Both dates are converted against the same currentTime; a null label gives a null button,
        // not a button without text.
        return new Activation(data.isActivatable(), new Details(DateConverter.toDate(data.getActivatedAt(), currentTime)),
                new Validity(data.getDurationSeconds()), data.getButtonLabel() == null ? null : new Button(data.getButtonLabel()),
                DateConverter.toDate(data.getMaxReturnTripValidityEnd(), currentTime));
    }

    /** How long the return trip that an activation starts is valid. */
    public Validity getValidity() {
        return validity;
    }

    /** The activation button, null when the ticket shows none. */
    public Button getButton() {
        return button;
    }

    /** The latest end of a return trip, null without one. */
    public Date getMaxReturnTripValidityEnd() {
        return maxReturnTripValidityEnd;
    }

    public static final class Validity {
        /**
         * Kept in seconds, as the DTO gives them, so 3600 is one hour; nothing here converts the
         * unit.
         */
        private final long durationSeconds;

        public Validity(long durationSeconds) {
            this.durationSeconds = durationSeconds;
        }

        public long getDurationSeconds() {
            return durationSeconds;
        }
    }

    public static final class Button {
        private final String label;

        public Button(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public boolean isActivatable() {
        return activatable;
    }

    public Details getDetails() {
        return details;
    }

    /**
     * When the ticket was activated, null before.
     */
    public static final class Details {
        private final Date date;

        public Details(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }
    }
}
