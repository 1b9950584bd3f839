/*
 * Holds a ticket option's title and link, and converts it with kotlinx.serialization through a
 * hand-written serializer. Encoding opens a structure and lets writeSelf write title at index 0
 * and url at index 1. Decoding reads the two strings and records each one it reads in a bit mask.
 * The mask goes to the checking constructor, which raises an error when either field was absent.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

public class TicketOption {
    public val title: String
    public val url: String

    public constructor(title: String, url: String) {
        this.title = title
        this.url = url
    }

    // Used by the serializer; both fields must have been read.
    public constructor(seen: Int, title: String?, url: String?) {
        // Bit 1 marks title and bit 2 marks url. For example, seen = 1 masks to 1, and since 3 !=
        // 1 the missing-field error is raised before the null assertions run.
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, Serializer.descriptor)
        }
        this.title = title!!
        this.url = url!!
    }

    public companion object {
        public fun serializer(): KSerializer<TicketOption> = Serializer

        @JvmStatic
        public fun writeSelf(
            self: TicketOption,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            output.encodeStringElement(serialDesc, 0, self.title)
            output.encodeStringElement(serialDesc, 1, self.url)
        }
    }

    public object Serializer : GeneratedSerializer<TicketOption> {
        /**
         * The serial name and element order set here must match the indices 0 and 1 used in
         * writeSelf and deserialize.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("de.talnolor.ticketing.TicketOption") {
                element("title", String.serializer().descriptor)
                element("url", String.serializer().descriptor)
            }

        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf<KSerializer<*>>(String.serializer(), String.serializer())

        override fun deserialize(decoder: Decoder): TicketOption {
            val desc = descriptor
            val input = decoder.beginStructure(desc)
            var title: String?
            var url: String?
            var seen: Int
            // The decoder format chooses sequential mode, in which both elements arrive in order,
            // so the mask is set to 3 directly.
            if (input.decodeSequentially()) {
                title = input.decodeStringElement(desc, 0)
                url = input.decodeStringElement(desc, 1)
                seen = 3
            } else {
                seen = 0
                title = null
                var decoding = 1
                url = null
                while (decoding != 0) {
                    // In this mode elements may come in any order, and a repeated index overwrites
                    // the earlier value.
                    val index = input.decodeElementIndex(desc)
                    if (index == CompositeDecoder.DECODE_DONE) {
                        decoding = 0
                    } else if (index == 0) {
                        title = input.decodeStringElement(desc, 0)
                        seen = seen or 1
                    } else if (index == 1) {
                        url = input.decodeStringElement(desc, 1)
                        seen = seen or 2
                    } else {
                        // Any index other than 0 or 1 stops decoding with an exception instead of
                        // skipping the element.
                        throw SerializationException("An unknown field for index $index")
                    }
                }
            }
            input.endStructure(desc)
            return TicketOption(seen, title, url)
        }

        override fun serialize(encoder: Encoder, value: TicketOption) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            writeSelf(value, output, desc)
            output.endStructure(desc)
        }
    }
}
