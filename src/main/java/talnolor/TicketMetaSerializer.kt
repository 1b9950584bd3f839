/*
 * Serializes TicketData as a JSON string whose content is itself the JSON encoding of TicketData,
 * so the object travels as escaped text inside the outer document. It works only with the JSON
 * format, because both directions cast to the JSON-specific encoder and decoder.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.jsonPrimitive

// The ticket meta data is carried as a JSON document inside a string value
object TicketMetaSerializer : KSerializer<TicketData> {
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor(
            "de.rendavia.mobileservice.ticket.dto.TicketMetaDto"
        ) {}

    override fun deserialize(decoder: Decoder): TicketData {
        decoder as JsonDecoder
        // jsonPrimitive throws if the element is an object or array, and content gives the string
        // without quotes.
        val element = decoder.decodeJsonElement().jsonPrimitive.content
        return decoder.json.decodeFromString(
            TicketData.serializer(),
            element
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: TicketData
    ) {
        encoder as JsonEncoder
        encoder.encodeString(encoder.json.encodeToString(TicketData.serializer(), value))
    }
}
