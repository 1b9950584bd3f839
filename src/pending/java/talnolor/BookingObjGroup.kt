/*
 * Defines a recursive booking group and its kotlinx.serialization serializer; the group holds
 * lists of nested groups, items, variants and description lines, plus a price, flags and strings.
 * Serializer.deserialize reads elements either in one fixed pass or by index until DECODE_DONE,
 * then builds the group. Serializer.serialize delegates to writeSelf, which skips values equal to
 * their defaults unless the format asks for them. The decode and encode paths share the
 * companion's list serializers, and every path uses the element indices 0 to 11 fixed by the
 * descriptor.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Every constructor parameter has a default, so a group can be built from empty input. These
 * defaults are also what writeSelf compares against when it leaves elements out.
 */
@Serializable
class BookingObjGroup(
    val BOGL: List<BookingObjGroup> = emptyList(),
    val BOL: List<BookingItem> = emptyList(),
    val BVL: List<BookingVariant> = emptyList(),
    val DESCR: List<String> = emptyList(),
    val PRC: PriceInfo? = null,
    val ALT: Boolean = false,
    val COMB: Boolean = false,
    val OPT: Boolean = false,
    val P: String? = null,
    val SEQ: Boolean = false,
    val trfCtx: String? = null,
    val type: String? = null
) {
    @sh3
    object Serializer : GeneratedSerializer<BookingObjGroup> {
        /**
         * The serial name differs from the Kotlin class name, and formats see only this serial
         * name. Each addElement call fixes an index by its position, from 0 for BOGL to 11 for
         * type, and marks the element optional so input may leave it out.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIBookingObjGroup", this, 12).apply {
            addElement("BOGL", true)
            addElement("BOL", true)
            addElement("BVL", true)
            addElement("DESCR", true)
            addElement("PRC", true)
            addElement("ALT", true)
            addElement("COMB", true)
            addElement("OPT", true)
            addElement("P", true)
            addElement("SEQ", true)
            addElement("trfCtx", true)
            addElement("type", true)
        }

        /**
         * Entries must follow descriptor order. The four list entries come from the shared lazy
         * cache; the rest are built here, with nullable wrappers for PRC and the three strings.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            lazySerializers[0]!!.value,
            lazySerializers[1]!!.value,
            lazySerializers[2]!!.value,
            lazySerializers[3]!!.value,
            PriceInfo.Serializer.nullable,
            BooleanSerializer,
            BooleanSerializer,
            BooleanSerializer,
            StringSerializer.nullable,
            BooleanSerializer,
            StringSerializer.nullable,
            StringSerializer.nullable
        )

        override fun deserialize(decoder: Decoder): BookingObjGroup {
            val desc = descriptor
            val input = decoder.beginStructure(desc)
            val serializers = lazySerializers
            // Each element is held in a local until the end. Lists start as null and booleans as
            // false; after the ?: substitutions below, these match the class defaults.
            var bogl: List<BookingObjGroup>? = null
            var bol: List<BookingItem>? = null
            var bvl: List<BookingVariant>? = null
            var descr: List<String>? = null
            var prc: PriceInfo? = null
            var alt = false
            var comb = false
            var opt = false
            var p: String? = null
            var seq = false
            var trfCtx: String? = null
            var type: String? = null

            // When the format promises all elements in declaration order, each index is read
            // exactly once without asking which comes next, so every field is read even if it
            // holds its default.
            if (input.decodeSequentially()) {
                // The cached list serializers are typed KSerializer<Any>, so each result is cast
                // back to its list type.
                bogl = input.decodeSerializableElement(desc, 0, serializers[0]!!.value, null) as List<BookingObjGroup>?
                bol = input.decodeSerializableElement(desc, 1, serializers[1]!!.value, null) as List<BookingItem>?
                bvl = input.decodeSerializableElement(desc, 2, serializers[2]!!.value, null) as List<BookingVariant>?
                descr = input.decodeSerializableElement(desc, 3, serializers[3]!!.value, null) as List<String>?
                prc = input.decodeNullableSerializableElement(desc, 4, PriceInfo.Serializer, null)
                alt = input.decodeBooleanElement(desc, 5)
                comb = input.decodeBooleanElement(desc, 6)
                opt = input.decodeBooleanElement(desc, 7)
                p = input.decodeNullableSerializableElement(desc, 8, StringSerializer, null)
                seq = input.decodeBooleanElement(desc, 9)
                trfCtx = input.decodeNullableSerializableElement(desc, 10, StringSerializer, null)
                type = input.decodeNullableSerializableElement(desc, 11, StringSerializer, null)
            } else {
                var done = false
                while (!done) {
                    // Otherwise the decoder names each element index as it arrives, in any order.
                    // An index outside 0 to 11 stops decoding with UnknownFieldException.
                    when (val index = input.decodeElementIndex(desc)) {
                        CompositeDecoder.DECODE_DONE -> done = true
                        // The current local is passed as the previous value, so if an index
                        // appears twice the format may build on the earlier result.
                        0 -> bogl = input.decodeSerializableElement(desc, 0, serializers[0]!!.value, bogl) as List<BookingObjGroup>?
                        1 -> bol = input.decodeSerializableElement(desc, 1, serializers[1]!!.value, bol) as List<BookingItem>?
                        2 -> bvl = input.decodeSerializableElement(desc, 2, serializers[2]!!.value, bvl) as List<BookingVariant>?
                        3 -> descr = input.decodeSerializableElement(desc, 3, serializers[3]!!.value, descr) as List<String>?
                        4 -> prc = input.decodeNullableSerializableElement(desc, 4, PriceInfo.Serializer, prc)
                        5 -> alt = input.decodeBooleanElement(desc, 5)
                        6 -> comb = input.decodeBooleanElement(desc, 6)
                        7 -> opt = input.decodeBooleanElement(desc, 7)
                        8 -> p = input.decodeNullableSerializableElement(desc, 8, StringSerializer, p)
                        9 -> seq = input.decodeBooleanElement(desc, 9)
                        10 -> trfCtx = input.decodeNullableSerializableElement(desc, 10, StringSerializer, trfCtx)
                        11 -> type = input.decodeNullableSerializableElement(desc, 11, StringSerializer, type)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            // Closes the structure opened by beginStructure; it comes after the last element read
            // and before the object is built.
            input.endStructure(desc)
            // Elements missing from the input keep their default values
            return BookingObjGroup(
                bogl ?: emptyList(),
                bol ?: emptyList(),
                bvl ?: emptyList(),
                descr ?: emptyList(),
                prc, alt, comb, opt, p, seq, trfCtx, type
            )
        }

        /**
         * Opens a structure with the same descriptor, lets writeSelf emit the elements into that
         * CompositeEncoder, and then closes it.
         */
        override fun serialize(encoder: Encoder, value: BookingObjGroup) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            writeSelf(value, output, desc)
            output.endStructure(desc)
        }
    }

    companion object {
        // Serializers of the list elements, created on first use
        private val lazySerializers = arrayOfNulls<Lazy<KSerializer<Any>>>(12).apply {
            // Index 0 wraps this class's own serializer, obtained from serializer() below, so
            // nested groups at any depth go through the same code. PUBLICATION mode may run a
            // factory on several threads at once but publishes a single result. Only entries 0 to
            // 3 are filled, and only those are read with !!.
            this[0] = lazy(LazyThreadSafetyMode.PUBLICATION, fun(): KSerializer<Any> {
                val serializer = ArrayListSerializer(serializer())
                return serializer as KSerializer<Any>
            })
            this[1] = lazy(LazyThreadSafetyMode.PUBLICATION, fun(): KSerializer<Any> {
                val serializer = ArrayListSerializer(BookingItem.serializer())
                return serializer as KSerializer<Any>
            })
            this[2] = lazy(LazyThreadSafetyMode.PUBLICATION, fun(): KSerializer<Any> {
                val serializer = ArrayListSerializer(BookingVariant.serializer())
                return serializer as KSerializer<Any>
            })
            this[3] = lazy(LazyThreadSafetyMode.PUBLICATION, fun(): KSerializer<Any> {
                val serializer = ArrayListSerializer(StringSerializer)
                return serializer as KSerializer<Any>
            })
        }

        /**
         * Writes an element only when the encoder wants defaults for that index or the value
         * differs from its default. For example, under a format that omits defaults, a group whose
         * only non-default field is SEQ = true is written as element 9 alone. The list checks use
         * structural equality, so any empty list counts as the default.
         */
        @JvmStatic
        fun writeSelf(self: BookingObjGroup, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            val serializers = lazySerializers
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.BOGL != emptyList<BookingObjGroup>()) {
                output.encodeSerializableElement(serialDesc, 0, serializers[0]!!.value, self.BOGL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.BOL != emptyList<BookingItem>()) {
                output.encodeSerializableElement(serialDesc, 1, serializers[1]!!.value, self.BOL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.BVL != emptyList<BookingVariant>()) {
                output.encodeSerializableElement(serialDesc, 2, serializers[2]!!.value, self.BVL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.DESCR != emptyList<String>()) {
                output.encodeSerializableElement(serialDesc, 3, serializers[3]!!.value, self.DESCR)
            }
            // A null PRC, P, trfCtx or type is skipped by the same rule, since null is their
            // default.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.PRC != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, PriceInfo.Serializer, self.PRC)
            }
            // Booleans are written only when true, unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.ALT) {
                output.encodeBooleanElement(serialDesc, 5, self.ALT)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.COMB) {
                output.encodeBooleanElement(serialDesc, 6, self.COMB)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.OPT) {
                output.encodeBooleanElement(serialDesc, 7, self.OPT)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.P != null) {
                output.encodeNullableSerializableElement(serialDesc, 8, StringSerializer, self.P)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.SEQ) {
                output.encodeBooleanElement(serialDesc, 9, self.SEQ)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.trfCtx != null) {
                output.encodeNullableSerializableElement(serialDesc, 10, StringSerializer, self.trfCtx)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.type != null) {
                output.encodeNullableSerializableElement(serialDesc, 11, StringSerializer, self.type)
            }
        }

        /**
         * Returns the same Serializer object on every call; entry 0 of lazySerializers uses it.
         */
        fun serializer(): KSerializer<BookingObjGroup> {
            return Serializer
        }
    }
}
