package talnolor;

import java.util.List;

public final class Converters {
    public Converters( ) {
    }

    /**
     * Each converter maps null to null in both directions. A null stored value round-trips without
     * reaching the serializer.
     */
    public final String fromDisplayState( DisplayState displayState ) {
        if (displayState != null) {
            return lo8.d.b( (mje)DisplayState.Companion.serializer( ), displayState );
        }
        return null;
    }

    public final String fromEntitlementOptions( List<TicketOption> list ) {
        if (list != null) {
            return lo8.d.b( fm0.a( TicketOption.Companion.serializer( ) ), list );
        }
        return null;
    }

    public final DisplayState toDisplayState( String displayState ) {
        if (displayState != null) {
            lo8 json = lo8.d;
            return ( DisplayState )json.a( (di3)DisplayState.Companion.serializer( ), displayState );
        }
        return null;
    }

    /**
     * Reads with the same JSON instance the writers use, so the stored format matches.
     */
    public final List<TicketOption> toEntitlementOptions( String entitlementOptions ) {
        if (entitlementOptions != null) {
            lo8 json = lo8.d;
            return json.a( new uw<>( TicketOption.Companion.serializer( ) ), entitlementOptions );
        }
        return null;
    }
}
