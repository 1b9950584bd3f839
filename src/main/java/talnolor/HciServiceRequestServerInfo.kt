/*
 * Holds a server-info request made of string lists, two optional strings, an OperatorInfoMode and
 * many Boolean flags, and converts it to and from a structured format with a custom
 * kotlinx.serialization serializer. The file-level suppressions let that serializer use the
 * library's internal GeneratedSerializer and PluginGeneratedSerialDescriptor. Encoding runs
 * serialize, then writeSelf, which leaves out every element still at its default unless the format
 * asks for defaults. Decoding reads elements into locals and records each index it sees as a bit
 * in an Int mask. It then passes that mask to the secondary constructor, which swaps in the class
 * defaults for unseen elements. Element indices 0..27 must line up across the descriptor, the
 * shared serializers array, writeSelf, deserialize and the constructor's bit masks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.InternalSerializationApi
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Wire element index i is the i-th constructor parameter and bit 1 shl i in the seen mask.
 * Reordering or inserting a property therefore means renumbering every index literal and mask
 * below. Only getEncoding and getServerDateTime default to true. getOperatorInfo defaults to
 * OperatorInfoMode.NONE, the three lists default to empty and the two strings default to null.
 */
@Serializable(with = HciServiceRequestServerInfo.ServerInfoRequestSerializer::class)
class HciServiceRequestServerInfo(
    var getJnyAttributes: List<String> = emptyList(),
    var getProperties: List<String> = emptyList(),
    var getRealtimeSource: List<String> = emptyList(),
    var atReq: String? = null,
    var getAppHint: Boolean = false,
    var getClientFilter: Boolean = false,
    var getConGroups: Boolean = false,
    var getContentStyleTpl: Boolean = false,
    var getEncoding: Boolean = true,
    var getEnrichmentProxyInfo: Boolean = false,
    var getEuSpiritRegions: Boolean = false,
    var getEventGroups: Boolean = false,
    var getGroupLists: Boolean = false,
    var getInfotext: String? = null,
    var getMapLayerConfig: Boolean = false,
    var getMsps: Boolean = false,
    var getNetworkMaps: Boolean = false,
    var getNewsFeed: Boolean = false,
    var getOperatorInfo: OperatorInfoMode = OperatorInfoMode.NONE,
    var getPoolInfo: Boolean = false,
    var getRAAInfo: Boolean = false,
    var getRegions: Boolean = false,
    var getReqParams: Boolean = false,
    var getServerDateTime: Boolean = true,
    var getServerInfo: Boolean = false,
    var getTariffInfo: Boolean = false,
    var getVersionInfo: Boolean = false,
    var getWeatherConfig: Boolean = false
) : HciRequestBase() {

    // Elements whose bit is not set in seen0 fall back to their defaults.
    constructor(
        seen0: Int,
        getJnyAttributes: List<String>?,
        getProperties: List<String>?,
        getRealtimeSource: List<String>?,
        atReq: String?,
        getAppHint: Boolean,
        getClientFilter: Boolean,
        getConGroups: Boolean,
        getContentStyleTpl: Boolean,
        getEncoding: Boolean,
        getEnrichmentProxyInfo: Boolean,
        getEuSpiritRegions: Boolean,
        getEventGroups: Boolean,
        getGroupLists: Boolean,
        getInfotext: String?,
        getMapLayerConfig: Boolean,
        getMsps: Boolean,
        getNetworkMaps: Boolean,
        getNewsFeed: Boolean,
        getOperatorInfo: OperatorInfoMode?,
        getPoolInfo: Boolean,
        getRAAInfo: Boolean,
        getRegions: Boolean,
        getReqParams: Boolean,
        getServerDateTime: Boolean,
        getServerInfo: Boolean,
        getTariffInfo: Boolean,
        getVersionInfo: Boolean,
        getWeatherConfig: Boolean
    ) : this(
        if ((seen0 and 0x1) == 0) emptyList() else getJnyAttributes!!,
        if ((seen0 and 0x2) == 0) emptyList() else getProperties!!,
        if ((seen0 and 0x4) == 0) emptyList() else getRealtimeSource!!,
        if ((seen0 and 0x8) == 0) null else atReq,
        if ((seen0 and 0x10) == 0) false else getAppHint,
        if ((seen0 and 0x20) == 0) false else getClientFilter,
        if ((seen0 and 0x40) == 0) false else getConGroups,
        if ((seen0 and 0x80) == 0) false else getContentStyleTpl,
        if ((seen0 and 0x100) == 0) true else getEncoding,
        if ((seen0 and 0x200) == 0) false else getEnrichmentProxyInfo,
        if ((seen0 and 0x400) == 0) false else getEuSpiritRegions,
        if ((seen0 and 0x800) == 0) false else getEventGroups,
        if ((seen0 and 0x1000) == 0) false else getGroupLists,
        if ((seen0 and 0x2000) == 0) null else getInfotext,
        if ((seen0 and 0x4000) == 0) false else getMapLayerConfig,
        if ((seen0 and 0x8000) == 0) false else getMsps,
        if ((seen0 and 0x10000) == 0) false else getNetworkMaps,
        if ((seen0 and 0x20000) == 0) false else getNewsFeed,
        if ((seen0 and 0x40000) == 0) OperatorInfoMode.NONE else getOperatorInfo!!,
        if ((seen0 and 0x80000) == 0) false else getPoolInfo,
        if ((seen0 and 0x100000) == 0) false else getRAAInfo,
        if ((seen0 and 0x200000) == 0) false else getRegions,
        if ((seen0 and 0x400000) == 0) false else getReqParams,
        if ((seen0 and 0x800000) == 0) true else getServerDateTime,
        if ((seen0 and 0x1000000) == 0) false else getServerInfo,
        if ((seen0 and 0x2000000) == 0) false else getTariffInfo,
        if ((seen0 and 0x4000000) == 0) false else getVersionInfo,
        if ((seen0 and 0x8000000) == 0) false else getWeatherConfig
    )

    /**
     * Lazily built element serializers shared by writeSelf, childSerializers and deserialize. Only
     * slots 0, 1 and 2 (string lists) and slot 18 (OperatorInfoMode) are filled; every other slot
     * is null. A `!!` on any other index would throw NullPointerException.
     */
    companion object {
        // The unchecked casts erase each serializer to KSerializer<Any> so all of them fit in one
        // array; readers cast decoded values back to List<String> or OperatorInfoMode. With
        // PUBLICATION mode, concurrent first reads may each build a serializer, but all of them
        // then see the single value that was stored first.
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val serializers = arrayOf<Lazy<KSerializer<Any>>?>(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) as KSerializer<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) as KSerializer<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) as KSerializer<Any> },
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { OperatorInfoMode.serializer() as KSerializer<Any> },
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )

        // Writes the elements in index order 0..27. The caller must already have called
        // beginStructure and must call endStructure afterwards, as serialize does. An element is
        // written when shouldEncodeElementDefault says the format wants defaults, or when its
        // value differs from the constructor default. Otherwise it is left out, and the reader
        // restores the default through the seen mask.
        @JvmStatic
        fun writeSelf(
            self: HciServiceRequestServerInfo,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // Lists compare by content, so any empty list counts as the default and is left out,
            // while listOf("a") is written.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.getJnyAttributes != emptyList<String>()) {
                output.encodeSerializableElement(
                    serialDesc,
                    0,
                    serializers[0]!!.value,
                    self.getJnyAttributes
                )
            }
            // Same content comparison as element 0; the serializer comes from slot 1.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.getProperties != emptyList<String>()) {
                output.encodeSerializableElement(
                    serialDesc,
                    1,
                    serializers[1]!!.value,
                    self.getProperties
                )
            }
            // Same rule for element 2, with the serializer from slot 2.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.getRealtimeSource != emptyList<String>()) {
                output.encodeSerializableElement(
                    serialDesc,
                    2,
                    serializers[2]!!.value,
                    self.getRealtimeSource
                )
            }
            // A nullable string goes through encodeNullableSerializableElement. When defaults are
            // encoded and atReq is null, an explicit null is written instead of being skipped.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.atReq != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    3,
                    String.serializer(),
                    self.atReq
                )
            }
            // From here on, flags that default to false are written only when true: getAppHint =
            // true appears on the wire, while false is dropped.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.getAppHint) {
                output.encodeBooleanElement(
                    serialDesc,
                    4,
                    self.getAppHint
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.getClientFilter) {
                output.encodeBooleanElement(
                    serialDesc,
                    5,
                    self.getClientFilter
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.getConGroups) {
                output.encodeBooleanElement(
                    serialDesc,
                    6,
                    self.getConGroups
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.getContentStyleTpl) {
                output.encodeBooleanElement(
                    serialDesc,
                    7,
                    self.getContentStyleTpl
                )
            }
            // getEncoding defaults to true, so the test is inverted. With defaults off, the
            // element appears only as false, and a reader that finds it missing falls back to
            // true.
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    8
                ) || !self.getEncoding) {
                output.encodeBooleanElement(
                    serialDesc,
                    8,
                    self.getEncoding
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.getEnrichmentProxyInfo) {
                output.encodeBooleanElement(
                    serialDesc,
                    9,
                    self.getEnrichmentProxyInfo
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.getEuSpiritRegions) {
                output.encodeBooleanElement(
                    serialDesc,
                    10,
                    self.getEuSpiritRegions
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.getEventGroups) {
                output.encodeBooleanElement(
                    serialDesc,
                    11,
                    self.getEventGroups
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.getGroupLists) {
                output.encodeBooleanElement(
                    serialDesc,
                    12,
                    self.getGroupLists
                )
            }
            // Same nullable rule as atReq, for element 13.
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.getInfotext != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    13,
                    String.serializer(),
                    self.getInfotext
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.getMapLayerConfig) {
                output.encodeBooleanElement(
                    serialDesc,
                    14,
                    self.getMapLayerConfig
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 15) || self.getMsps) {
                output.encodeBooleanElement(
                    serialDesc,
                    15,
                    self.getMsps
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 16) || self.getNetworkMaps) {
                output.encodeBooleanElement(
                    serialDesc,
                    16,
                    self.getNetworkMaps
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 17) || self.getNewsFeed) {
                output.encodeBooleanElement(
                    serialDesc,
                    17,
                    self.getNewsFeed
                )
            }
            // OperatorInfoMode is an enum, so != NONE is an identity check. Any other mode is
            // written through the enum serializer in slot 18.
            if (output.shouldEncodeElementDefault(serialDesc, 18) || self.getOperatorInfo != OperatorInfoMode.NONE) {
                output.encodeSerializableElement(
                    serialDesc,
                    18,
                    serializers[18]!!.value,
                    self.getOperatorInfo
                )
            }
            // The remaining false-default flags follow the same write-only-when-true rule as
            // element 4.
            if (output.shouldEncodeElementDefault(serialDesc, 19) || self.getPoolInfo) {
                output.encodeBooleanElement(
                    serialDesc,
                    19,
                    self.getPoolInfo
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 20) || self.getRAAInfo) {
                output.encodeBooleanElement(
                    serialDesc,
                    20,
                    self.getRAAInfo
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 21) || self.getRegions) {
                output.encodeBooleanElement(
                    serialDesc,
                    21,
                    self.getRegions
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 22) || self.getReqParams) {
                output.encodeBooleanElement(
                    serialDesc,
                    22,
                    self.getReqParams
                )
            }
            // Same inverted check as getEncoding, because getServerDateTime also defaults to true.
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    23
                ) || !self.getServerDateTime) {
                output.encodeBooleanElement(
                    serialDesc,
                    23,
                    self.getServerDateTime
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 24) || self.getServerInfo) {
                output.encodeBooleanElement(
                    serialDesc,
                    24,
                    self.getServerInfo
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 25) || self.getTariffInfo) {
                output.encodeBooleanElement(
                    serialDesc,
                    25,
                    self.getTariffInfo
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 26) || self.getVersionInfo) {
                output.encodeBooleanElement(
                    serialDesc,
                    26,
                    self.getVersionInfo
                )
            }
            // Index 27 is the last element the descriptor declares. A new property needs an
            // addElement call, a serializers slot, a branch here, a case in deserialize and a
            // constructor bit 0x10000000.
            if (output.shouldEncodeElementDefault(serialDesc, 27) || self.getWeatherConfig) {
                output.encodeBooleanElement(
                    serialDesc,
                    27,
                    self.getWeatherConfig
                )
            }
        }

    }

    @OptIn(InternalSerializationApi::class)
    object ServerInfoRequestSerializer :
        GeneratedSerializer<HciServiceRequestServerInfo> {
        /**
         * Set once in init after all 28 elements are registered, so the descriptor is complete
         * before any encode or decode reads it.
         */
        override val descriptor: SerialDescriptor

        init {
            // The serial name differs from the Kotlin class name, and formats that write or check
            // type names use this string. The count of 28 must match the addElement calls below.
            val pluginGeneratedSerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "de.talnolor.hci.model.HCIServiceRequest_ServerInfo",
                    this,
                    28
                )
            // Each addElement call takes the next index, starting at 0, so call order defines the
            // index. The name is the key on the wire, and true marks the element optional, which
            // lets decoders accept input without it.
            pluginGeneratedSerialDescriptor.addElement("getJnyAttributes", true)
            pluginGeneratedSerialDescriptor.addElement("getProperties", true)
            pluginGeneratedSerialDescriptor.addElement("getRealtimeSource", true)
            pluginGeneratedSerialDescriptor.addElement("atReq", true)
            pluginGeneratedSerialDescriptor.addElement("getAppHint", true)
            pluginGeneratedSerialDescriptor.addElement("getClientFilter", true)
            pluginGeneratedSerialDescriptor.addElement("getConGroups", true)
            pluginGeneratedSerialDescriptor.addElement("getContentStyleTpl", true)
            pluginGeneratedSerialDescriptor.addElement("getEncoding", true)
            pluginGeneratedSerialDescriptor.addElement("getEnrichmentProxyInfo", true)
            pluginGeneratedSerialDescriptor.addElement("getEuSpiritRegions", true)
            pluginGeneratedSerialDescriptor.addElement("getEventGroups", true)
            pluginGeneratedSerialDescriptor.addElement("getGroupLists", true)
            pluginGeneratedSerialDescriptor.addElement("getInfotext", true)
            pluginGeneratedSerialDescriptor.addElement("getMapLayerConfig", true)
            pluginGeneratedSerialDescriptor.addElement("getMsps", true)
            pluginGeneratedSerialDescriptor.addElement("getNetworkMaps", true)
            pluginGeneratedSerialDescriptor.addElement("getNewsFeed", true)
            pluginGeneratedSerialDescriptor.addElement("getOperatorInfo", true)
            pluginGeneratedSerialDescriptor.addElement("getPoolInfo", true)
            pluginGeneratedSerialDescriptor.addElement("getRAAInfo", true)
            pluginGeneratedSerialDescriptor.addElement("getRegions", true)
            pluginGeneratedSerialDescriptor.addElement("getReqParams", true)
            pluginGeneratedSerialDescriptor.addElement("getServerDateTime", true)
            pluginGeneratedSerialDescriptor.addElement("getServerInfo", true)
            pluginGeneratedSerialDescriptor.addElement("getTariffInfo", true)
            pluginGeneratedSerialDescriptor.addElement("getVersionInfo", true)
            pluginGeneratedSerialDescriptor.addElement("getWeatherConfig", true)
            descriptor = pluginGeneratedSerialDescriptor
        }

        /**
         * Returns one serializer per element in index order, matching the descriptor's 28 elements
         * and their types. The two String? elements use nullable wrappers, and the flags use the
         * Boolean serializer.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            val kSerializerArr = serializers
            return arrayOf<KSerializer<*>>(
                kSerializerArr[0]!!.value,
                kSerializerArr[1]!!.value,
                kSerializerArr[2]!!.value,
                String.serializer().nullable,
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                String.serializer().nullable,
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                kSerializerArr[18]!!.value,
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer()
            )
        }

        /**
         * Reads one object in one of two ways: a single fixed pass when the decoder supports
         * decodeSequentially, or a loop over element indices. It then builds the instance through
         * the seen-mask constructor. The Boolean locals start false even for getEncoding and
         * getServerDateTime. An unread element has no bit set, so the constructor substitutes true
         * for those two.
         */
        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): HciServiceRequestServerInfo {
            val descriptor1 = this.descriptor
            // This beginStructure is paired with the endStructure after the loop, and every
            // element read goes through the returned CompositeDecoder.
            val input: CompositeDecoder = decoder.beginStructure(descriptor1)
            val kSerializerArr = serializers
            // Bit i is set once element i has been read. For example, input holding only
            // getEncoding and getMsps yields 0x100 or 0x8000 = 0x8100.
            var seen = 0
            // The reference-typed locals start null. The list and OperatorInfoMode ones go through
            // `!!` in the constructor only when their bit is set, so an unseen element's null is
            // never dereferenced.
            var getJnyAttributes: List<String>? = null
            var getProperties: List<String>? = null
            var getRealtimeSource: List<String>? = null
            var atReq: String? = null
            var getAppHint = false
            var getClientFilter = false
            var getConGroups = false
            var getContentStyleTpl = false
            var getEncoding = false
            var getEnrichmentProxyInfo = false
            var getEuSpiritRegions = false
            var getEventGroups = false
            var getGroupLists = false
            var getInfotext: String? = null
            var getMapLayerConfig = false
            var getMsps = false
            var getNetworkMaps = false
            var getNewsFeed = false
            var getOperatorInfo: OperatorInfoMode? = null
            var getPoolInfo = false
            var getRAAInfo = false
            var getRegions = false
            var getReqParams = false
            var getServerDateTime = false
            var getServerInfo = false
            var getTariffInfo = false
            var getVersionInfo = false
            var getWeatherConfig = false
            // Sequential mode means the decoder hands over every element in index order with none
            // missing, so all 28 are read unconditionally.
            if (input.decodeSequentially()) {
                // The previous-value argument is null because in this pass each element is read
                // exactly once.
                getJnyAttributes =
                    input.decodeSerializableElement(descriptor1, 0, kSerializerArr[0]!!.value, null) as List<String>
                getProperties =
                    input.decodeSerializableElement(descriptor1, 1, kSerializerArr[1]!!.value, null) as List<String>
                getRealtimeSource =
                    input.decodeSerializableElement(descriptor1, 2, kSerializerArr[2]!!.value, null) as List<String>
                atReq = input.decodeNullableSerializableElement(descriptor1, 3, String.serializer(), null)
                getAppHint = input.decodeBooleanElement(descriptor1, 4)
                getClientFilter = input.decodeBooleanElement(descriptor1, 5)
                getConGroups = input.decodeBooleanElement(descriptor1, 6)
                getContentStyleTpl = input.decodeBooleanElement(descriptor1, 7)
                getEncoding = input.decodeBooleanElement(descriptor1, 8)
                getEnrichmentProxyInfo = input.decodeBooleanElement(descriptor1, 9)
                getEuSpiritRegions = input.decodeBooleanElement(descriptor1, 10)
                getEventGroups = input.decodeBooleanElement(descriptor1, 11)
                getGroupLists = input.decodeBooleanElement(descriptor1, 12)
                getInfotext = input.decodeNullableSerializableElement(descriptor1, 13, String.serializer(), null)
                getMapLayerConfig = input.decodeBooleanElement(descriptor1, 14)
                getMsps = input.decodeBooleanElement(descriptor1, 15)
                getNetworkMaps = input.decodeBooleanElement(descriptor1, 16)
                getNewsFeed = input.decodeBooleanElement(descriptor1, 17)
                // The cast back to OperatorInfoMode is needed because slot 18 holds an erased
                // KSerializer<Any>.
                getOperatorInfo = input.decodeSerializableElement(
                    descriptor1,
                    18,
                    kSerializerArr[18]!!.value,
                    null
                ) as OperatorInfoMode
                getPoolInfo = input.decodeBooleanElement(descriptor1, 19)
                getRAAInfo = input.decodeBooleanElement(descriptor1, 20)
                getRegions = input.decodeBooleanElement(descriptor1, 21)
                getReqParams = input.decodeBooleanElement(descriptor1, 22)
                getServerDateTime = input.decodeBooleanElement(descriptor1, 23)
                getServerInfo = input.decodeBooleanElement(descriptor1, 24)
                getTariffInfo = input.decodeBooleanElement(descriptor1, 25)
                getVersionInfo = input.decodeBooleanElement(descriptor1, 26)
                getWeatherConfig = input.decodeBooleanElement(descriptor1, 27)
                // 268435455 is 0x0FFFFFFF, the low 28 bits all set. It marks every element as
                // present, so the constructor keeps all decoded values.
                seen = 268435455
            } else {
                var reading = true
                // decodeElementIndex returns the next element's index in whatever order the input
                // holds it, or -1 (CompositeDecoder.DECODE_DONE) when the object ends. Any other
                // value, including one above 27, raises UnknownFieldException with that index.
                while (reading) {
                    when (val index = input.decodeElementIndex(descriptor1)) {
                        -1 -> reading = false
                        0 -> {
                            // The current local is passed as the previous value, so when a key
                            // repeats, the decoder receives the earlier list; what it does with it
                            // depends on the format.
                            getJnyAttributes = input.decodeSerializableElement(
                                descriptor1,
                                0,
                                kSerializerArr[0]!!.value,
                                getJnyAttributes
                            ) as List<String>
                            // Marks element 0 as present, so the constructor keeps this list
                            // instead of emptyList().
                            seen = seen or 0x1
                        }
                        1 -> {
                            getProperties = input.decodeSerializableElement(
                                descriptor1,
                                1,
                                kSerializerArr[1]!!.value,
                                getProperties
                            ) as List<String>
                            seen = seen or 0x2
                        }
                        2 -> {
                            getRealtimeSource = input.decodeSerializableElement(
                                descriptor1,
                                2,
                                kSerializerArr[2]!!.value,
                                getRealtimeSource
                            ) as List<String>
                            seen = seen or 0x4
                        }
                        3 -> {
                            // An explicit null still sets bit 0x8, and the result is null either
                            // way, the same as the default.
                            atReq = input.decodeNullableSerializableElement(
                                descriptor1,
                                3,
                                String.serializer(),
                                atReq
                            )
                            seen = seen or 0x8
                        }
                        4 -> {
                            // Boolean reads take no previous value, so a repeated key simply
                            // overwrites the local and sets the same bit again.
                            getAppHint = input.decodeBooleanElement(descriptor1, 4)
                            seen = seen or 0x10
                        }
                        5 -> {
                            getClientFilter = input.decodeBooleanElement(descriptor1, 5)
                            seen = seen or 0x20
                        }
                        6 -> {
                            getConGroups = input.decodeBooleanElement(descriptor1, 6)
                            seen = seen or 0x40
                        }
                        7 -> {
                            getContentStyleTpl = input.decodeBooleanElement(descriptor1, 7)
                            seen = seen or 0x80
                        }
                        8 -> {
                            // A decoded false is kept because bit 0x100 is now set; without that
                            // bit the constructor would restore true.
                            getEncoding = input.decodeBooleanElement(descriptor1, 8)
                            seen = seen or 0x100
                        }
                        9 -> {
                            getEnrichmentProxyInfo = input.decodeBooleanElement(descriptor1, 9)
                            seen = seen or 0x200
                        }
                        10 -> {
                            getEuSpiritRegions = input.decodeBooleanElement(descriptor1, 10)
                            seen = seen or 0x400
                        }
                        11 -> {
                            getEventGroups = input.decodeBooleanElement(descriptor1, 11)
                            seen = seen or 0x800
                        }
                        12 -> {
                            getGroupLists = input.decodeBooleanElement(descriptor1, 12)
                            seen = seen or 0x1000
                        }
                        13 -> {
                            getInfotext = input.decodeNullableSerializableElement(
                                descriptor1,
                                13,
                                String.serializer(),
                                getInfotext
                            )
                            seen = seen or 0x2000
                        }
                        14 -> {
                            getMapLayerConfig = input.decodeBooleanElement(descriptor1, 14)
                            seen = seen or 0x4000
                        }
                        15 -> {
                            getMsps = input.decodeBooleanElement(descriptor1, 15)
                            seen = seen or 0x8000
                        }
                        16 -> {
                            getNetworkMaps = input.decodeBooleanElement(descriptor1, 16)
                            seen = seen or 0x10000
                        }
                        17 -> {
                            getNewsFeed = input.decodeBooleanElement(descriptor1, 17)
                            seen = seen or 0x20000
                        }
                        18 -> {
                            // The decoder receives the previously read mode, and the erased result
                            // is cast back to the enum type.
                            getOperatorInfo = input.decodeSerializableElement(
                                descriptor1,
                                18,
                                kSerializerArr[18]!!.value,
                                getOperatorInfo
                            ) as OperatorInfoMode
                            seen = seen or 0x40000
                        }
                        19 -> {
                            getPoolInfo = input.decodeBooleanElement(descriptor1, 19)
                            seen = seen or 0x80000
                        }
                        20 -> {
                            getRAAInfo = input.decodeBooleanElement(descriptor1, 20)
                            seen = seen or 0x100000
                        }
                        21 -> {
                            getRegions = input.decodeBooleanElement(descriptor1, 21)
                            seen = seen or 0x200000
                        }
                        22 -> {
                            getReqParams = input.decodeBooleanElement(descriptor1, 22)
                            seen = seen or 0x400000
                        }
                        23 -> {
                            // As with getEncoding, setting bit 0x800000 is what preserves a
                            // decoded false against the true default.
                            getServerDateTime = input.decodeBooleanElement(descriptor1, 23)
                            seen = seen or 0x800000
                        }
                        24 -> {
                            getServerInfo = input.decodeBooleanElement(descriptor1, 24)
                            seen = seen or 0x1000000
                        }
                        25 -> {
                            getTariffInfo = input.decodeBooleanElement(descriptor1, 25)
                            seen = seen or 0x2000000
                        }
                        26 -> {
                            getVersionInfo = input.decodeBooleanElement(descriptor1, 26)
                            seen = seen or 0x4000000
                        }
                        27 -> {
                            getWeatherConfig = input.decodeBooleanElement(descriptor1, 27)
                            seen = seen or 0x8000000
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // Closes the structure opened by beginStructure. It runs before the instance is built,
            // so a format's end-of-object checks happen first.
            input.endStructure(descriptor1)
            // Arguments follow element index order so each lines up with its bit in seen. With
            // seen = 0x8100, only getEncoding and getMsps keep decoded values, and the rest reset
            // to defaults, including getServerDateTime back to true.
            return HciServiceRequestServerInfo(
                seen,
                getJnyAttributes,
                getProperties,
                getRealtimeSource,
                atReq,
                getAppHint,
                getClientFilter,
                getConGroups,
                getContentStyleTpl,
                getEncoding,
                getEnrichmentProxyInfo,
                getEuSpiritRegions,
                getEventGroups,
                getGroupLists,
                getInfotext,
                getMapLayerConfig,
                getMsps,
                getNetworkMaps,
                getNewsFeed,
                getOperatorInfo,
                getPoolInfo,
                getRAAInfo,
                getRegions,
                getReqParams,
                getServerDateTime,
                getServerInfo,
                getTariffInfo,
                getVersionInfo,
                getWeatherConfig
            )
        }

        /**
         * Opens the structure, hands every element write to writeSelf, then closes it;
         * CompositeEncoder needs this begin, write, end order.
         */
        override fun serialize(encoder: Encoder, value: HciServiceRequestServerInfo) {
            val serialDesc: SerialDescriptor = descriptor
            val output: CompositeEncoder = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
