/*
 * Gives kotlinx.serialization text forms for two types it has no built-in serializer for, both as
 * primitive strings in JSON. Times use the ISO local date-time form with no zone or offset, and
 * amounts use decimal text so that exact values survive the round trip.
 */
package talnolor

import java.math.BigDecimal
import java.time.LocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A local time as ISO text, e.g. 2026-03-14T08:30:00 (the backend's times are Berlin's). */
object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    override val descriptor = PrimitiveSerialDescriptor("java.time.LocalDateTime", PrimitiveKind.STRING)
    /**
     * Text that isn't an ISO local date-time, e.g. one with an offset such as +01:00, throws a
     * DateTimeParseException.
     */
    override fun deserialize(decoder: Decoder): LocalDateTime = LocalDateTime.parse(decoder.decodeString())
    override fun serialize(encoder: Encoder, value: LocalDateTime) = encoder.encodeString(value.toString())
}

/** An amount as decimal text, e.g. 3.50. */
object BigDecimalSerializer : KSerializer<BigDecimal> {
    override val descriptor = PrimitiveSerialDescriptor("java.math.BigDecimal", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): BigDecimal = BigDecimal(decoder.decodeString())
    /**
     * toPlainString avoids exponent form, so a value such as 1E+3 is written as 1000.
     */
    override fun serialize(encoder: Encoder, value: BigDecimal) = encoder.encodeString(value.toPlainString())
}
