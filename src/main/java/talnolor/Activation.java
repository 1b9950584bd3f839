package talnolor;

import java.time.Instant;
import java.util.Date;

/**
 * A ticket that the customer activates before use: whether it can be, and when it was.
 */
public final class Activation {
    private final boolean activatable;
    private final Details details;

    public Activation(boolean activatable, Details details) {
        this.activatable = activatable;
        this.details = details;
    }

    public static Activation fromData(ActivationDto data, Instant currentTime) {
        return new Activation(data.isActivatable(), new Details(DateConverter.toDate(data.getActivatedAt(), currentTime)));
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
