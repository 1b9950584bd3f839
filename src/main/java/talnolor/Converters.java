/*
 * Converts DisplayState values and TicketOption lists to JSON strings and back with the default
 * kotlinx.serialization Json instance. Every method maps null input to null output, so a missing
 * value stays null and never becomes a JSON literal.
 */
package talnolor;

import java.util.List;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.Json;

public final class Converters {
    public Converters( ) {
    }

    public final String fromDisplayState( DisplayState displayState ) {
        if (displayState != null) {
            return Json.Default.encodeToString( (SerializationStrategy)DisplayState.Companion.serializer( ), displayState );
        }
        return null;
    }

    public final String fromEntitlementOptions( List<TicketOption> list ) {
        if (list != null) {
            // Encoding uses ListSerializer and decoding uses ArrayListSerializer; both write and
            // read a plain JSON array, so strings from one side decode on the other.
            return Json.Default.encodeToString( BuiltinSerializersKt.ListSerializer( TicketOption.Companion.serializer( ) ), list );
        }
        return null;
    }

    public final DisplayState toDisplayState( String displayState ) {
        if (displayState != null) {
            Json json = Json.Default;
            // Json.Default is strict: malformed text or an unknown key throws a
            // SerializationException instead of returning null.
            return ( DisplayState )json.decodeFromString( (DeserializationStrategy)DisplayState.Companion.serializer( ), displayState );
        }
        return null;
    }

    public final List<TicketOption> toEntitlementOptions( String entitlementOptions ) {
        if (entitlementOptions != null) {
            Json json = Json.Default;
            // The decoded list is an ArrayList, so the caller receives a mutable list.
            return (List<TicketOption>) json.decodeFromString( new ArrayListSerializer<>( TicketOption.Companion.serializer( ) ), entitlementOptions );
        }
        return null;
    }
}
