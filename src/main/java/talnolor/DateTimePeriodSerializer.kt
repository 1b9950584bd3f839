/*
 * Converts kotlinx.datetime DateTimePeriod values to and from one string, written with
 * DateTimePeriod.toString and read back with DateTimePeriod.parse.
 */
package talnolor

import kotlinx.datetime.DateTimePeriod
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateTimePeriodSerializer : KSerializer<DateTimePeriod> {
    /**
     * The descriptor declares a string primitive, so formats write the period as a plain string,
     * not a structure.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlinx.datetime.DateTimePeriod", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): DateTimePeriod {
        val string = decoder.decodeString()
        // Input that does not parse is not caught here; whatever DateTimePeriod.parse throws
        // reaches the caller.
        return DateTimePeriod.parse(string)
    }

    override fun serialize(encoder: Encoder, value: DateTimePeriod) {
        encoder.encodeString(value.toString())
    }
}
