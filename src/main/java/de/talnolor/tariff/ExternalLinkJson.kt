/*
 * Writes and reads an ExternalLink as six optional string fields. Each field's descriptor index
 * ties together the written order, the slots that are read back and the constructor's parameters.
 */
package de.talnolor.tariff

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import talnolor.TariffContentType

/** The JSON form of a link: its text, subtitle, kind, content, provider and reconstruction key. */
object ExternalLinkJson : KSerializer<ExternalLink> {
    /**
     * The order matters: 0 text, 1 subtitle, 2 type, 3 content, 4 provider, 5 reconstructionKey,
     * matching serialize's list and deserialize's array slots.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("de.talnolor.tariff.ExternalLink") {
        element<String?>("text", isOptional = true)
        element<String?>("subtitle", isOptional = true)
        element<String>("type", isOptional = true)
        element<String?>("content", isOptional = true)
        element<String?>("provider", isOptional = true)
        element<String?>("reconstructionKey", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: ExternalLink) = encoder.encodeStructure(descriptor) {
        val values = listOf(value.text, value.subtitle, value.type.name, value.content, value.provider, value.reconstructionKey)
        // Null values are left out; the type is written as its enum constant's name.
        values.forEachIndexed { i, text -> text?.let { encodeStringElement(descriptor, i, it) } }
    }

    override fun deserialize(decoder: Decoder): ExternalLink = decoder.decodeStructure(descriptor) {
        val values = arrayOfNulls<String>(6)
        while (true) {
            val index = decodeElementIndex(descriptor)
            if (index == CompositeDecoder.DECODE_DONE) break
            values[index] = decodeStringElement(descriptor, index)
        }
        // A missing type becomes UNDEFINED, and an unknown name makes valueOf throw. For example,
        // input with only a text and the type URL_EXTERNAL gives that text and kind, with
        // everything else null.
        ExternalLink(values[0], values[1], values[2]?.let { TariffContentType.valueOf(it) } ?: TariffContentType.UNDEFINED, values[3], values[4], values[5])
    }
}
