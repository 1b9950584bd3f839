/*
 * Holds a tariff list's groups, display flags, up to four optional external links, messages and
 * list mode, and serializes it with kotlinx.serialization through a hand-written
 * GeneratedSerializer. On output, serialize opens a structure and writeSelf emits each element,
 * skipping values equal to their defaults. On input, deserialize gathers elements into locals plus
 * a bitmask, and the secondary constructor turns unset bits into defaults. The companion
 * serializers array is shared by writeSelf, childSerializers and deserialize. Element indices, bit
 * positions and array slots must all agree with the descriptor's element order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package de.talnolor.tariff

import de.talnolor.app.MainConfig
import de.talnolor.model.Message
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import talnolor.TariffListHolder

/**
 * Pointing the annotation at the nested object makes serializer lookups for TariffList use
 * TariffListSerializer instead of a generated one.
 */
@Serializable(with = TariffList.TariffListSerializer::class)
data class TariffList(
        val tariffGroups: List<TariffGroup>,
        private val hasOverviewTariff: Boolean = false,
        private val showTariffListButton: Boolean = false,
        val externalLink: ExternalLink?,
        val quickActionExternalLink: ExternalLink? = null,
        val overviewActionExternalLink: ExternalLink? = null,
        val stickyActionExternalLink: ExternalLink? = null,
        override val messages: List<Message>,
        private val listMode: MainConfig.TariffListMode = MainConfig.instance.getEnumValue("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED),
        val showTariffInfoBoxesInDetails: Boolean = true
) : TariffListHolder {
    /**
     * Returns the same tariffGroups list rather than a copy, so TariffListHolder callers see
     * exactly the decoded or constructed groups.
     */
    override val children: List<TariffGroup>
        get() = tariffGroups

    /**
     * Used by the serializer: each bit of [seen1] marks a field that was present in the input,
     * missing optional fields get their defaults and a missing externalLink fails.
     */
    constructor(
            seen1: Int,
            tariffGroups: List<TariffGroup>?,
            hasOverviewTariff: Boolean,
            showTariffListButton: Boolean,
            externalLink: ExternalLink?,
            quickActionExternalLink: ExternalLink?,
            overviewActionExternalLink: ExternalLink?,
            stickyActionExternalLink: ExternalLink?,
            messages: List<Message>?,
            listMode: MainConfig.TariffListMode?,
            showTariffInfoBoxesInDetails: Boolean
    ) : this(
            run {
                // Bit 8 is index 3, externalLink, the only element marked non-optional in the
                // descriptor. A seen1 without it goes to throwMissingFieldException before anything else is built.
                if (8 != (seen1 and 8)) {
                    throwMissingFieldException(seen1, 8, TariffListSerializer.descriptor)
                }
                // The !! relies on deserialize setting bit 1 only right after assigning local0
                // from a non-nullable list serializer. For example, seen1 = 0x8 gives empty
                // groups, both flags false, null action links, no messages, listMode from
                // MainConfig and info boxes shown.
                if ((seen1 and 1) == 0) ArrayList<TariffGroup>() else tariffGroups!!
            },
            if ((seen1 and 2) == 0) false else hasOverviewTariff,
            if ((seen1 and 4) == 0) false else showTariffListButton,
            externalLink,
            if ((seen1 and 0x10) == 0) null else quickActionExternalLink,
            if ((seen1 and 0x20) == 0) null else overviewActionExternalLink,
            if ((seen1 and 0x40) == 0) null else stickyActionExternalLink,
            if ((seen1 and 0x80) == 0) ArrayList<Message>() else messages!!,
            if ((seen1 and 0x100) == 0) MainConfig.instance.getEnumValue("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED) else listMode!!,
            if ((seen1 and 0x200) == 0) true else showTariffInfoBoxesInDetails
    )

    /**
     * showTariffListButton plays no part here. hasOverviewTariff = true with UNGROUPED gives true,
     * with OFF gives false, and hasOverviewTariff = false always gives false.
     */
    fun shouldShowTariffList(): Boolean {
        return hasOverviewTariff && listMode != MainConfig.TariffListMode.OFF
    }

    companion object {
        /** Writes only the fields that differ from their defaults, unless the encoder asks for defaults. */
        @JvmStatic
        fun writeSelf(self: TariffList, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Comparing with a new ArrayList uses List equality, so any empty list, whatever its
            // implementation, counts as the default and is left out.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.tariffGroups != ArrayList<TariffGroup>())
                output.encodeSerializableElement(serialDesc, 0, TariffList.serializers[0]!!.value, self.tariffGroups)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.hasOverviewTariff != false)
                output.encodeBooleanElement(serialDesc, 1, self.hasOverviewTariff)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.showTariffListButton != false)
                output.encodeBooleanElement(serialDesc, 2, self.showTariffListButton)
            // externalLink is written unconditionally, even when null. A later decode then sees
            // index 3 and sets bit 8, so the required-field check passes.
            output.encodeNullableSerializableElement(serialDesc, 3, ExternalLink.ExternalLinkSerializer, self.externalLink)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.quickActionExternalLink != null)
                output.encodeNullableSerializableElement(serialDesc, 4, ExternalLink.ExternalLinkSerializer, self.quickActionExternalLink)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.overviewActionExternalLink != null)
                output.encodeNullableSerializableElement(serialDesc, 5, ExternalLink.ExternalLinkSerializer, self.overviewActionExternalLink)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.stickyActionExternalLink != null)
                output.encodeNullableSerializableElement(serialDesc, 6, ExternalLink.ExternalLinkSerializer, self.stickyActionExternalLink)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.messages != ArrayList<Message>())
                output.encodeSerializableElement(serialDesc, 7, TariffList.serializers[7]!!.value, self.messages)
            // The default is read from MainConfig at encode time. If listMode equals the current
            // config value it is omitted, and a later decode takes whatever config value holds at
            // that moment, which need not be the same.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.listMode != MainConfig.instance.getEnumValue("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED))
                output.encodeSerializableElement(serialDesc, 8, TariffList.serializers[8]!!.value, self.listMode)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.showTariffInfoBoxesInDetails != true)
                output.encodeBooleanElement(serialDesc, 9, self.showTariffInfoBoxesInDetails)
        }

        /**
         * Slots 0, 7 and 8 hold lazily built serializers for the list and enum elements. The null
         * slots belong to elements whose serializers are used directly, such as booleans and
         * ExternalLink. PUBLICATION mode lets concurrent first accesses each build a serializer,
         * and only one value is kept.
         */
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<KSerializer<Any>>?> = arrayOf(lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TariffGroup.serializer()) as KSerializer<Any> }, null, null, (null), (null), (null), (null), lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Message.serializer()) as KSerializer<Any> }, lazy(LazyThreadSafetyMode.PUBLICATION) { EnumSerializer("de.talnolor.app.MainConfig.TariffListMode", MainConfig.TariffListMode.values()) as KSerializer<Any> }, null)
    }

    object TariffListSerializer : GeneratedSerializer<TariffList> {
        override fun childSerializers(): Array<KSerializer<*>> {
            // Order must match descriptor indices 0..9. Indices 3 to 6 use the nullable
            // ExternalLink serializer because those properties accept null.
            return arrayOf(TariffList.serializers[0]!!.value, Boolean.serializer(), Boolean.serializer(), ExternalLink.ExternalLinkSerializer.nullable, ExternalLink.ExternalLinkSerializer.nullable, ExternalLink.ExternalLinkSerializer.nullable, ExternalLink.ExternalLinkSerializer.nullable, TariffList.serializers[7]!!.value, TariffList.serializers[8]!!.value, Boolean.serializer())
        }

        /**
         * The count of 10 must equal the number of addElement calls. The only false flag is on
         * externalLink, which matches the bit-8 check in the secondary constructor.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.tariff.TariffList", TariffListSerializer, 10).apply {
            addElement("tariffGroups", true)
            addElement("hasOverviewTariff", true)
            addElement("showTariffListButton", true)
            addElement("externalLink", false)
            addElement("quickActionExternalLink", true)
            addElement("overviewActionExternalLink", true)
            addElement("stickyActionExternalLink", true)
            addElement("messages", true)
            addElement("listMode", true)
            addElement("showTariffInfoBoxesInDetails", true)
        }

        override fun serialize(encoder: Encoder, value: TariffList) {
            // Every element write in writeSelf has to happen between beginStructure and
            // endStructure on the same descriptor.
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            TariffList.writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        /**
         * Collects up to ten elements into locals, recording each one read as bit (1 shl index) in
         * bitMask0. It then hands everything to the secondary constructor, which fills in defaults
         * and enforces the required externalLink.
         */
        override fun deserialize(decoder: Decoder): TariffList {
            val dec: CompositeDecoder = decoder.beginStructure(descriptor)
            var bitMask0 = 0
            var local0: List<TariffGroup>? = null
            var local1 = false
            var local2 = false
            var local3: de.talnolor.tariff.ExternalLink? = null
            var local4: de.talnolor.tariff.ExternalLink? = null
            var local5: de.talnolor.tariff.ExternalLink? = null
            var local6: de.talnolor.tariff.ExternalLink? = null
            var local7: List<Message>? = null
            var local8: de.talnolor.app.MainConfig.TariffListMode? = null
            var local9 = false
            // A decoder that returns true here promises every element in descriptor order, so this
            // branch always ends with bitMask0 = 0x3FF and no defaults are applied.
            if (dec.decodeSequentially()) {
                // The current local is passed as the previous value, and it is still null on this
                // path.
                local0 = (dec.decodeSerializableElement(descriptor, 0, TariffList.serializers[0]!!.value, local0) as List<TariffGroup>?)
                bitMask0 = bitMask0 or 1
                local1 = dec.decodeBooleanElement(descriptor, 1)
                bitMask0 = bitMask0 or 2
                local2 = dec.decodeBooleanElement(descriptor, 2)
                bitMask0 = bitMask0 or 4
                // An explicit null still sets bit 8, so only a missing externalLink fails the
                // later check, not a null one.
                local3 = (dec.decodeNullableSerializableElement(descriptor, 3, ExternalLink.ExternalLinkSerializer, local3) as de.talnolor.tariff.ExternalLink?)
                bitMask0 = bitMask0 or 8
                local4 = (dec.decodeNullableSerializableElement(descriptor, 4, ExternalLink.ExternalLinkSerializer, local4) as de.talnolor.tariff.ExternalLink?)
                bitMask0 = bitMask0 or 16
                local5 = (dec.decodeNullableSerializableElement(descriptor, 5, ExternalLink.ExternalLinkSerializer, local5) as de.talnolor.tariff.ExternalLink?)
                bitMask0 = bitMask0 or 32
                local6 = (dec.decodeNullableSerializableElement(descriptor, 6, ExternalLink.ExternalLinkSerializer, local6) as de.talnolor.tariff.ExternalLink?)
                bitMask0 = bitMask0 or 64
                local7 = (dec.decodeSerializableElement(descriptor, 7, TariffList.serializers[7]!!.value, local7) as List<Message>?)
                bitMask0 = bitMask0 or 128
                local8 = (dec.decodeSerializableElement(descriptor, 8, TariffList.serializers[8]!!.value, local8) as de.talnolor.app.MainConfig.TariffListMode?)
                bitMask0 = bitMask0 or 256
                local9 = dec.decodeBooleanElement(descriptor, 9)
                bitMask0 = bitMask0 or 512
            } else {
                // Reads indices in whatever order decodeElementIndex returns them until -1. A repeated index
                // overwrites the earlier value. An index outside 0..9 throws UnknownFieldException.
                loop@ while (true) {
                    // -1 is CompositeDecoder.DECODE_DONE, the decoder's signal that no elements
                    // remain.
                    when (val idx = dec.decodeElementIndex(descriptor)) {
                        -1 -> {
                            break@loop
                        }
                        0 -> {
                            local0 = (dec.decodeSerializableElement(descriptor, 0, TariffList.serializers[0]!!.value, local0) as List<TariffGroup>?)
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            local1 = dec.decodeBooleanElement(descriptor, 1)
                            bitMask0 = bitMask0 or 2
                        }
                        2 -> {
                            local2 = dec.decodeBooleanElement(descriptor, 2)
                            bitMask0 = bitMask0 or 4
                        }
                        3 -> {
                            local3 = (dec.decodeNullableSerializableElement(descriptor, 3, ExternalLink.ExternalLinkSerializer, local3) as de.talnolor.tariff.ExternalLink?)
                            bitMask0 = bitMask0 or 8
                        }
                        4 -> {
                            local4 = (dec.decodeNullableSerializableElement(descriptor, 4, ExternalLink.ExternalLinkSerializer, local4) as de.talnolor.tariff.ExternalLink?)
                            bitMask0 = bitMask0 or 16
                        }
                        5 -> {
                            local5 = (dec.decodeNullableSerializableElement(descriptor, 5, ExternalLink.ExternalLinkSerializer, local5) as de.talnolor.tariff.ExternalLink?)
                            bitMask0 = bitMask0 or 32
                        }
                        6 -> {
                            local6 = (dec.decodeNullableSerializableElement(descriptor, 6, ExternalLink.ExternalLinkSerializer, local6) as de.talnolor.tariff.ExternalLink?)
                            bitMask0 = bitMask0 or 64
                        }
                        7 -> {
                            local7 = (dec.decodeSerializableElement(descriptor, 7, TariffList.serializers[7]!!.value, local7) as List<Message>?)
                            bitMask0 = bitMask0 or 128
                        }
                        8 -> {
                            // The enum arrives through the EnumSerializer in slot 8, which is
                            // built from MainConfig.TariffListMode.values() under the name
                            // "de.talnolor.app.MainConfig.TariffListMode".
                            local8 = (dec.decodeSerializableElement(descriptor, 8, TariffList.serializers[8]!!.value, local8) as de.talnolor.app.MainConfig.TariffListMode?)
                            bitMask0 = bitMask0 or 256
                        }
                        9 -> {
                            local9 = dec.decodeBooleanElement(descriptor, 9)
                            bitMask0 = bitMask0 or 512
                        }
                        else -> throw UnknownFieldException(idx)
                    }
                }
            }
            // The structure is closed before the constructor runs, so a missing externalLink
            // throws only after all input for this object has been consumed.
            dec.endStructure(descriptor)
            // Locals whose bits are unset are still null or false, and the constructor ignores
            // them. For example, input carrying only externalLink and listMode OFF gives seen1 = 8
            // or 256 = 264, so listMode becomes OFF and every other field gets its default.
            return TariffList(seen1 = bitMask0, tariffGroups = local0, hasOverviewTariff = local1, showTariffListButton = local2, externalLink = local3, quickActionExternalLink = local4, overviewActionExternalLink = local5, stickyActionExternalLink = local6, messages = local7, listMode = local8, showTariffInfoBoxesInDetails = local9)
        }
    }
}
