/*
 * Holds one location record with 54 properties and converts it to and from any
 * kotlinx.serialization format through a hand-written serializer. Writing goes from serialize to
 * writeSelf, which emits an element only when it differs from its default or when the encoder asks
 * for defaults. Reading starts every local from those same defaults, fills in what the input
 * carries, and then calls the primary constructor once. The descriptor order, the serializerLazies
 * slots, the writeSelf indexes, childSerializers, both decode paths and the constructor argument
 * order share one numbering and must change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package haf

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import talnolor.VersionedFields

/**
 * Binds the class to the nested Serializer object, so serializer lookups for LocationData use the
 * code below. Every property is a public var except _poolId, and the primary constructor takes all
 * 54 values in descriptor order.
 */
@Serializable(with = LocationData.Serializer::class)
class LocationData(
    var altNameL: List<String>,
    var childLocL: List<LocationData>,
    var countryCodeL: List<String>,
    var crd: Coordinate?,
    var dirRefL: List<Int>,
    var entryLocL: List<Int>,
    var extContL: List<ExtContent>,
    var globalIdL: List<GlobalId>,
    var gridL: List<Grid>,
    var mcpData: McpData?,
    var msgL: List<Message2>,
    var nameFormatted: NameFormatted?,
    var nameTranslationL: List<NameTranslation>,
    var ovwTrfRefL: List<OverviewTrfRef>,
    var pRefL: List<Int>,
    var pSERefL: List<Int>,
    var rRefL: List<Int>,
    var routeL: List<Route>,
    var stopLocL: List<Int>,
    var trfRes: TrfResult?,
    var userL: List<User>,
    var weatherInfos: List<WeatherInfo>,
    var TZOffset: Int?,
    var chgTime: String?,
    var defName: String?,
    var descr: String?,
    var dist: Int?,
    var dur: Int,
    var entry: Boolean,
    var eteId: String?,
    var extId: String?,
    var icoX: Int?,
    var isFavrbl: Boolean,
    var isHstrbl: Boolean,
    var isMainMast: Boolean,
    var isPref: Boolean,
    var isRoutable: Boolean,
    var isSelectable: Boolean,
    var lid: String?,
    var mMastLocX: Int?,
    var mapDtlCntStyX: Int?,
    var mapMrkCntStyX: Int?,
    var matchValue: Int?,
    var meta: Boolean,
    var name: String?,
    var nameAlt: String?,
    var pCls: Int,
    private var _poolId: String?,
    var prvX: Int?,
    var state: LocationState,
    var type: LocationType,
    var tzId: String?,
    var vm: LocationVm?,
    var wt: Int,
) {

    // Public view of _poolId, delegated to VersionedFields with a reference to the backing
    // property and a key string. The serializer and both secondary constructors read or write
    // _poolId directly, so encoding and decoding never pass through this delegate.
    var poolId: String? by VersionedFields.nullable(this::_poolId, "NOKIA.1")

    // Shared serialization helpers used by Serializer for every instance. The array has 54 slots:
    // 21 hold lazies, at indexes 0–2, 4–8, 10, 12–18, 20–21, 49, 50 and 52, and the other 33 are
    // null. PUBLICATION mode lets concurrent first accesses each build a serializer, but all
    // threads then see one stored value. Callers dereference slots with !!, so only non-null
    // indexes may be read, and a null slot read this way would throw.
    companion object {
        // Lazily created element serializers, indexed like the descriptor elements; null where a fixed serializer is used
        @JvmField
        val serializerLazies: Array<Lazy<KSerializer<Any>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider1(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider2(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider3(0)),
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider4(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider5(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider6(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider7(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider8(0)),
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider9(0)),
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider10(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider11(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider12(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider13(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider14(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider15(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider16(0)),
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider17(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider18(0)),
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider19(0)),
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider20(1)),
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerialProvider21(0)),
            null
        )

        // Writes, in ascending index order, every element whose value differs from the default
        // that deserialize starts from. When shouldEncodeElementDefault returns true for an index,
        // that element is written anyway. For example, an instance from the six-argument
        // constructor with only name set writes just element 44, and decoding that output restores
        // every other property to the same defaults. The caller owns the beginStructure and
        // endStructure around this call.
        @JvmStatic
        fun writeSelf(self: LocationData, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // `!= emptyList()` is structural equality, so any empty list is skipped whatever its
            // implementation, while a list with one entry is written.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.altNameL != emptyList<String>()) {
                output.encodeSerializableElement(serialDesc, 0, serializerLazies[0]!!.value, self.altNameL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.childLocL != emptyList<LocationData>()) {
                output.encodeSerializableElement(serialDesc, 1, serializerLazies[1]!!.value, self.childLocL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.countryCodeL != emptyList<String>()) {
                output.encodeSerializableElement(serialDesc, 2, serializerLazies[2]!!.value, self.countryCodeL)
            }
            // Nullable object elements are skipped when null. When they are written, they go
            // through the type's own Serializer via the nullable element call, which also accepts
            // null when defaults are forced.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.crd != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, Coordinate.Serializer, self.crd)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.dirRefL != emptyList<Int>()) {
                output.encodeSerializableElement(serialDesc, 4, serializerLazies[4]!!.value, self.dirRefL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.entryLocL != emptyList<Int>()) {
                output.encodeSerializableElement(serialDesc, 5, serializerLazies[5]!!.value, self.entryLocL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.extContL != emptyList<ExtContent>()) {
                output.encodeSerializableElement(serialDesc, 6, serializerLazies[6]!!.value, self.extContL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.globalIdL != emptyList<GlobalId>()) {
                output.encodeSerializableElement(serialDesc, 7, serializerLazies[7]!!.value, self.globalIdL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.gridL != emptyList<Grid>()) {
                output.encodeSerializableElement(serialDesc, 8, serializerLazies[8]!!.value, self.gridL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.mcpData != null) {
                output.encodeNullableSerializableElement(serialDesc, 9, McpData.Serializer, self.mcpData)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.msgL != emptyList<Message2>()) {
                output.encodeSerializableElement(serialDesc, 10, serializerLazies[10]!!.value, self.msgL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.nameFormatted != null) {
                output.encodeNullableSerializableElement(serialDesc, 11, NameFormatted.Serializer, self.nameFormatted)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.nameTranslationL != emptyList<NameTranslation>()) {
                output.encodeSerializableElement(serialDesc, 12, serializerLazies[12]!!.value, self.nameTranslationL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.ovwTrfRefL != emptyList<OverviewTrfRef>()) {
                output.encodeSerializableElement(serialDesc, 13, serializerLazies[13]!!.value, self.ovwTrfRefL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.pRefL != emptyList<Int>()) {
                output.encodeSerializableElement(serialDesc, 14, serializerLazies[14]!!.value, self.pRefL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 15) || self.pSERefL != emptyList<Int>()) {
                output.encodeSerializableElement(serialDesc, 15, serializerLazies[15]!!.value, self.pSERefL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 16) || self.rRefL != emptyList<Int>()) {
                output.encodeSerializableElement(serialDesc, 16, serializerLazies[16]!!.value, self.rRefL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 17) || self.routeL != emptyList<Route>()) {
                output.encodeSerializableElement(serialDesc, 17, serializerLazies[17]!!.value, self.routeL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 18) || self.stopLocL != emptyList<Int>()) {
                output.encodeSerializableElement(serialDesc, 18, serializerLazies[18]!!.value, self.stopLocL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 19) || self.trfRes != null) {
                output.encodeNullableSerializableElement(serialDesc, 19, TrfResult.Serializer, self.trfRes)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 20) || self.userL != emptyList<User>()) {
                output.encodeSerializableElement(serialDesc, 20, serializerLazies[20]!!.value, self.userL)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 21) || self.weatherInfos != emptyList<WeatherInfo>()) {
                output.encodeSerializableElement(serialDesc, 21, serializerLazies[21]!!.value, self.weatherInfos)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 22) || self.TZOffset != null) {
                output.encodeNullableSerializableElement(serialDesc, 22, Int.serializer(), self.TZOffset)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 23) || self.chgTime != null) {
                output.encodeNullableSerializableElement(serialDesc, 23, String.serializer(), self.chgTime)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 24) || self.defName != null) {
                output.encodeNullableSerializableElement(serialDesc, 24, String.serializer(), self.defName)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 25) || self.descr != null) {
                output.encodeNullableSerializableElement(serialDesc, 25, String.serializer(), self.descr)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 26) || self.dist != null) {
                output.encodeNullableSerializableElement(serialDesc, 26, Int.serializer(), self.dist)
            }
            // Non-null Int elements default to 0 here: dur = 0 is omitted, and dur = 5 is written
            // with encodeIntElement.
            if (output.shouldEncodeElementDefault(serialDesc, 27) || self.dur != 0) {
                output.encodeIntElement(serialDesc, 27, self.dur)
            }
            // Boolean elements whose default is false are written only when true, unless defaults
            // are forced.
            if (output.shouldEncodeElementDefault(serialDesc, 28) || self.entry) {
                output.encodeBooleanElement(serialDesc, 28, self.entry)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 29) || self.eteId != null) {
                output.encodeNullableSerializableElement(serialDesc, 29, String.serializer(), self.eteId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 30) || self.extId != null) {
                output.encodeNullableSerializableElement(serialDesc, 30, String.serializer(), self.extId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 31) || self.icoX != null) {
                output.encodeNullableSerializableElement(serialDesc, 31, Int.serializer(), self.icoX)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 32) || self.isFavrbl) {
                output.encodeBooleanElement(serialDesc, 32, self.isFavrbl)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 33) || self.isHstrbl) {
                output.encodeBooleanElement(serialDesc, 33, self.isHstrbl)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 34) || self.isMainMast) {
                output.encodeBooleanElement(serialDesc, 34, self.isMainMast)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 35) || self.isPref) {
                output.encodeBooleanElement(serialDesc, 35, self.isPref)
            }
            // isRoutable and isSelectable default to true, so the test is inverted and only false
            // is written. An input without element 36 decodes back to true.
            if (output.shouldEncodeElementDefault(serialDesc, 36) || !self.isRoutable) {
                output.encodeBooleanElement(serialDesc, 36, self.isRoutable)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 37) || !self.isSelectable) {
                output.encodeBooleanElement(serialDesc, 37, self.isSelectable)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 38) || self.lid != null) {
                output.encodeNullableSerializableElement(serialDesc, 38, String.serializer(), self.lid)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 39) || self.mMastLocX != null) {
                output.encodeNullableSerializableElement(serialDesc, 39, Int.serializer(), self.mMastLocX)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 40) || self.mapDtlCntStyX != null) {
                output.encodeNullableSerializableElement(serialDesc, 40, Int.serializer(), self.mapDtlCntStyX)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 41) || self.mapMrkCntStyX != null) {
                output.encodeNullableSerializableElement(serialDesc, 41, Int.serializer(), self.mapMrkCntStyX)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 42) || self.matchValue != null) {
                output.encodeNullableSerializableElement(serialDesc, 42, Int.serializer(), self.matchValue)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 43) || self.meta) {
                output.encodeBooleanElement(serialDesc, 43, self.meta)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 44) || self.name != null) {
                output.encodeNullableSerializableElement(serialDesc, 44, String.serializer(), self.name)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 45) || self.nameAlt != null) {
                output.encodeNullableSerializableElement(serialDesc, 45, String.serializer(), self.nameAlt)
            }
            // pCls defaults to -1, not 0: a value of 0 is written and -1 is omitted.
            if (output.shouldEncodeElementDefault(serialDesc, 46) || self.pCls != -1) {
                output.encodeIntElement(serialDesc, 46, self.pCls)
            }
            // Element 47 is named poolId in the descriptor, but its value is read from the backing
            // _poolId, bypassing the delegate.
            if (output.shouldEncodeElementDefault(serialDesc, 47) || self._poolId != null) {
                output.encodeNullableSerializableElement(serialDesc, 47, String.serializer(), self._poolId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 48) || self.prvX != null) {
                output.encodeNullableSerializableElement(serialDesc, 48, Int.serializer(), self.prvX)
            }
            // state and type are compared against LocationState.F and LocationType.U, the same
            // values that deserialize and the six-argument constructor start from. If a default
            // changes in one place but not in the others, an omitted element no longer round-trips
            // to the value it had.
            if (output.shouldEncodeElementDefault(serialDesc, 49) || self.state != LocationState.F) {
                output.encodeSerializableElement(serialDesc, 49, serializerLazies[49]!!.value, self.state)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 50) || self.type != LocationType.U) {
                output.encodeSerializableElement(serialDesc, 50, serializerLazies[50]!!.value, self.type)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 51) || self.tzId != null) {
                output.encodeNullableSerializableElement(serialDesc, 51, String.serializer(), self.tzId)
            }
            // vm is the only nullable element whose serializer comes from serializerLazies (slot
            // 52) instead of a fixed Serializer object.
            if (output.shouldEncodeElementDefault(serialDesc, 52) || self.vm != null) {
                output.encodeNullableSerializableElement(serialDesc, 52, serializerLazies[52]!!.value, self.vm)
            }
            // wt is the last element, at index 53. A new element needs the next index in the
            // descriptor, the slot array, writeSelf, childSerializers, both decode paths and the
            // constructor.
            if (output.shouldEncodeElementDefault(serialDesc, 53) || self.wt != 0) {
                output.encodeIntElement(serialDesc, 53, self.wt)
            }
        }
    }

    // Hand-written GeneratedSerializer. The descriptor names the 54 elements, childSerializers
    // supplies their serializers in the same order, deserialize builds an instance, and serialize
    // delegates to writeSelf.
    object Serializer : GeneratedSerializer<LocationData> {
        /**
         * The descriptor is created once, with capacity 54 and a fixed serial name. The order of
         * the addElement calls assigns the indexes 0–53 used everywhere else, so reordering or
         * inserting a call here shifts the meaning of every later index.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCILocation", Serializer, 54).apply {
            // Each element is added with isOptional set to true, so an input that lacks it is not
            // an error and the decoded value keeps its default.
            addElement("altNameL", true)
            addElement("childLocL", true)
            addElement("countryCodeL", true)
            addElement("crd", true)
            addElement("dirRefL", true)
            addElement("entryLocL", true)
            addElement("extContL", true)
            addElement("globalIdL", true)
            addElement("gridL", true)
            addElement("mcpData", true)
            addElement("msgL", true)
            addElement("nameFormatted", true)
            addElement("nameTranslationL", true)
            addElement("ovwTrfRefL", true)
            addElement("pRefL", true)
            addElement("pSERefL", true)
            addElement("rRefL", true)
            addElement("routeL", true)
            addElement("stopLocL", true)
            addElement("trfRes", true)
            addElement("userL", true)
            addElement("weatherInfos", true)
            // The serial name keeps the capital letters of the property, so formats that match
            // keys by name must see TZOffset spelled exactly so.
            addElement("TZOffset", true)
            addElement("chgTime", true)
            addElement("defName", true)
            addElement("descr", true)
            addElement("dist", true)
            addElement("dur", true)
            addElement("entry", true)
            addElement("eteId", true)
            addElement("extId", true)
            addElement("icoX", true)
            addElement("isFavrbl", true)
            addElement("isHstrbl", true)
            addElement("isMainMast", true)
            addElement("isPref", true)
            addElement("isRoutable", true)
            addElement("isSelectable", true)
            addElement("lid", true)
            addElement("mMastLocX", true)
            addElement("mapDtlCntStyX", true)
            addElement("mapMrkCntStyX", true)
            addElement("matchValue", true)
            addElement("meta", true)
            addElement("name", true)
            addElement("nameAlt", true)
            addElement("pCls", true)
            // The element is named poolId even though the constructor parameter is _poolId, so
            // encoded keys use poolId.
            addElement("poolId", true)
            addElement("prvX", true)
            addElement("state", true)
            addElement("type", true)
            addElement("tzId", true)
            addElement("vm", true)
            addElement("wt", true)
        }

        /**
         * Returns one serializer per element, indexed like the descriptor. Fixed serializers are
         * wrapped with nullable to match the nullable properties. Slot 52 is wrapped the same way
         * because vm is nullable, while the other slots are used as stored. Calling this forces
         * every lazy slot to be created.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            // Entries 27, 28, 32–37, 43, 46 and 53 are plain Int or Boolean serializers, matching
            // the properties whose default is a primitive value instead of null.
            return arrayOf(
                serializerLazies[0]!!.value,
                serializerLazies[1]!!.value,
                serializerLazies[2]!!.value,
                Coordinate.Serializer.nullable,
                serializerLazies[4]!!.value,
                serializerLazies[5]!!.value,
                serializerLazies[6]!!.value,
                serializerLazies[7]!!.value,
                serializerLazies[8]!!.value,
                McpData.Serializer.nullable,
                serializerLazies[10]!!.value,
                NameFormatted.Serializer.nullable,
                serializerLazies[12]!!.value,
                serializerLazies[13]!!.value,
                serializerLazies[14]!!.value,
                serializerLazies[15]!!.value,
                serializerLazies[16]!!.value,
                serializerLazies[17]!!.value,
                serializerLazies[18]!!.value,
                TrfResult.Serializer.nullable,
                serializerLazies[20]!!.value,
                serializerLazies[21]!!.value,
                Int.serializer().nullable,
                String.serializer().nullable,
                String.serializer().nullable,
                String.serializer().nullable,
                Int.serializer().nullable,
                Int.serializer(),
                Boolean.serializer(),
                String.serializer().nullable,
                String.serializer().nullable,
                Int.serializer().nullable,
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                String.serializer().nullable,
                Int.serializer().nullable,
                Int.serializer().nullable,
                Int.serializer().nullable,
                Int.serializer().nullable,
                Boolean.serializer(),
                String.serializer().nullable,
                String.serializer().nullable,
                Int.serializer(),
                String.serializer().nullable,
                Int.serializer().nullable,
                serializerLazies[49]!!.value,
                serializerLazies[50]!!.value,
                String.serializer().nullable,
                serializerLazies[52]!!.value.nullable,
                Int.serializer()
            )
        }

        /**
         * Reads one structure into local variables and constructs the instance only at the end, so
         * no partly filled LocationData exists. An element absent from the input keeps the default
         * that writeSelf would have omitted for it.
         */
        override fun deserialize(decoder: Decoder): LocationData {
            // beginStructure is paired with the endStructure call that follows both decode paths.
            val input = decoder.beginStructure(descriptor)
            // Initial values mirror the omission tests in writeSelf: empty lists here, null for
            // nullable properties, and the specific primitive and state/type defaults further
            // down.
            var altNameL = emptyList<String>()
            var childLocL = emptyList<LocationData>()
            var countryCodeL = emptyList<String>()
            // The `null as Coordinate?` form gives the local a nullable type, so later assignments
            // of decoded values type-check.
            var crd = null as Coordinate?
            var dirRefL = emptyList<Int>()
            var entryLocL = emptyList<Int>()
            var extContL = emptyList<ExtContent>()
            var globalIdL = emptyList<GlobalId>()
            var gridL = emptyList<Grid>()
            var mcpData = null as McpData?
            var msgL = emptyList<Message2>()
            var nameFormatted = null as NameFormatted?
            var nameTranslationL = emptyList<NameTranslation>()
            var ovwTrfRefL = emptyList<OverviewTrfRef>()
            var pRefL = emptyList<Int>()
            var pSERefL = emptyList<Int>()
            var rRefL = emptyList<Int>()
            var routeL = emptyList<Route>()
            var stopLocL = emptyList<Int>()
            var trfRes = null as TrfResult?
            var userL = emptyList<User>()
            var weatherInfos = emptyList<WeatherInfo>()
            var TZOffset = null as Int?
            var chgTime = null as String?
            var defName = null as String?
            var descr = null as String?
            var dist = null as Int?
            var dur = 0
            // Non-null primitives start at 0 or false, and each changes only if its element is
            // present.
            var entry = false
            var eteId = null as String?
            var extId = null as String?
            var icoX = null as Int?
            var isFavrbl = false
            var isHstrbl = false
            var isMainMast = false
            var isPref = false
            // These two start at true, matching the inverted tests in writeSelf.
            var isRoutable = true
            var isSelectable = true
            var lid = null as String?
            var mMastLocX = null as Int?
            var mapDtlCntStyX = null as Int?
            var mapMrkCntStyX = null as Int?
            var matchValue = null as Int?
            var meta = false
            var name = null as String?
            var nameAlt = null as String?
            var pCls = -1
            // Decoded into a local named poolId and later passed positionally to the _poolId
            // constructor parameter.
            var poolId = null as String?
            var prvX = null as Int?
            var state = LocationState.F
            var type = LocationType.U
            var tzId = null as String?
            var vm = null as LocationVm?
            var wt = 0

            // decodeSequentially returns true only for formats that deliver every element in
            // descriptor order. In that case each of the 54 elements is read exactly once, by
            // index, with no previous value and without calling decodeElementIndex.
            if (input.decodeSequentially()) {
                // The slots are typed KSerializer<Any>, so a cast is needed. Only the List part of
                // a generic cast is checked at runtime; the element type is not checked here.
                altNameL = input.decodeSerializableElement(descriptor, 0, serializerLazies[0]!!.value, null) as List<String>
                childLocL = input.decodeSerializableElement(descriptor, 1, serializerLazies[1]!!.value, null) as List<LocationData>
                countryCodeL = input.decodeSerializableElement(descriptor, 2, serializerLazies[2]!!.value, null) as List<String>
                // Fixed nullable serializers need no cast because their type parameter already
                // matches the local.
                crd = input.decodeNullableSerializableElement(descriptor, 3, Coordinate.Serializer, null)
                dirRefL = input.decodeSerializableElement(descriptor, 4, serializerLazies[4]!!.value, null) as List<Int>
                entryLocL = input.decodeSerializableElement(descriptor, 5, serializerLazies[5]!!.value, null) as List<Int>
                extContL = input.decodeSerializableElement(descriptor, 6, serializerLazies[6]!!.value, null) as List<ExtContent>
                globalIdL = input.decodeSerializableElement(descriptor, 7, serializerLazies[7]!!.value, null) as List<GlobalId>
                gridL = input.decodeSerializableElement(descriptor, 8, serializerLazies[8]!!.value, null) as List<Grid>
                mcpData = input.decodeNullableSerializableElement(descriptor, 9, McpData.Serializer, null)
                msgL = input.decodeSerializableElement(descriptor, 10, serializerLazies[10]!!.value, null) as List<Message2>
                nameFormatted = input.decodeNullableSerializableElement(descriptor, 11, NameFormatted.Serializer, null)
                nameTranslationL = input.decodeSerializableElement(descriptor, 12, serializerLazies[12]!!.value, null) as List<NameTranslation>
                ovwTrfRefL = input.decodeSerializableElement(descriptor, 13, serializerLazies[13]!!.value, null) as List<OverviewTrfRef>
                pRefL = input.decodeSerializableElement(descriptor, 14, serializerLazies[14]!!.value, null) as List<Int>
                pSERefL = input.decodeSerializableElement(descriptor, 15, serializerLazies[15]!!.value, null) as List<Int>
                rRefL = input.decodeSerializableElement(descriptor, 16, serializerLazies[16]!!.value, null) as List<Int>
                routeL = input.decodeSerializableElement(descriptor, 17, serializerLazies[17]!!.value, null) as List<Route>
                stopLocL = input.decodeSerializableElement(descriptor, 18, serializerLazies[18]!!.value, null) as List<Int>
                trfRes = input.decodeNullableSerializableElement(descriptor, 19, TrfResult.Serializer, null)
                userL = input.decodeSerializableElement(descriptor, 20, serializerLazies[20]!!.value, null) as List<User>
                weatherInfos = input.decodeSerializableElement(descriptor, 21, serializerLazies[21]!!.value, null) as List<WeatherInfo>
                TZOffset = input.decodeNullableSerializableElement(descriptor, 22, Int.serializer(), null)
                chgTime = input.decodeNullableSerializableElement(descriptor, 23, String.serializer(), null)
                defName = input.decodeNullableSerializableElement(descriptor, 24, String.serializer(), null)
                descr = input.decodeNullableSerializableElement(descriptor, 25, String.serializer(), null)
                dist = input.decodeNullableSerializableElement(descriptor, 26, Int.serializer(), null)
                // Primitive elements use the dedicated Int and Boolean decode calls, matching
                // encodeIntElement and encodeBooleanElement in writeSelf.
                dur = input.decodeIntElement(descriptor, 27)
                entry = input.decodeBooleanElement(descriptor, 28)
                eteId = input.decodeNullableSerializableElement(descriptor, 29, String.serializer(), null)
                extId = input.decodeNullableSerializableElement(descriptor, 30, String.serializer(), null)
                icoX = input.decodeNullableSerializableElement(descriptor, 31, Int.serializer(), null)
                isFavrbl = input.decodeBooleanElement(descriptor, 32)
                isHstrbl = input.decodeBooleanElement(descriptor, 33)
                isMainMast = input.decodeBooleanElement(descriptor, 34)
                isPref = input.decodeBooleanElement(descriptor, 35)
                isRoutable = input.decodeBooleanElement(descriptor, 36)
                isSelectable = input.decodeBooleanElement(descriptor, 37)
                lid = input.decodeNullableSerializableElement(descriptor, 38, String.serializer(), null)
                mMastLocX = input.decodeNullableSerializableElement(descriptor, 39, Int.serializer(), null)
                mapDtlCntStyX = input.decodeNullableSerializableElement(descriptor, 40, Int.serializer(), null)
                mapMrkCntStyX = input.decodeNullableSerializableElement(descriptor, 41, Int.serializer(), null)
                matchValue = input.decodeNullableSerializableElement(descriptor, 42, Int.serializer(), null)
                meta = input.decodeBooleanElement(descriptor, 43)
                name = input.decodeNullableSerializableElement(descriptor, 44, String.serializer(), null)
                nameAlt = input.decodeNullableSerializableElement(descriptor, 45, String.serializer(), null)
                pCls = input.decodeIntElement(descriptor, 46)
                poolId = input.decodeNullableSerializableElement(descriptor, 47, String.serializer(), null)
                prvX = input.decodeNullableSerializableElement(descriptor, 48, Int.serializer(), null)
                // The state and type casts are to non-generic types and are fully checked at
                // runtime; a mismatched slot result throws ClassCastException here.
                state = input.decodeSerializableElement(descriptor, 49, serializerLazies[49]!!.value, null) as LocationState
                type = input.decodeSerializableElement(descriptor, 50, serializerLazies[50]!!.value, null) as LocationType
                tzId = input.decodeNullableSerializableElement(descriptor, 51, String.serializer(), null)
                // The cast to LocationVm? accepts null, which decodeNullableSerializableElement
                // returns for a null element.
                vm = input.decodeNullableSerializableElement(descriptor, 52, serializerLazies[52]!!.value, null) as LocationVm?
                wt = input.decodeIntElement(descriptor, 53)
            } else {
                // On this path, elements may arrive in any order and as any subset. The loop asks
                // for the next index until the decoder reports that the structure is finished.
                var done = false
                while (!done) {
                    // Indexes come from the descriptor, so a format maps each key to the position
                    // given by addElement. The value -1 is CompositeDecoder.DECODE_DONE, and any
                    // value outside 0–53, including other negative codes, throws
                    // UnknownFieldException.
                    when (val index = input.decodeElementIndex(descriptor)) {
                        -1 -> done = true
                        // Each serializable branch passes the value read so far as the previous
                        // value, which the format may use when an element appears more than once.
                        0 -> altNameL = input.decodeSerializableElement(descriptor, 0, serializerLazies[0]!!.value, altNameL) as List<String>
                        1 -> childLocL = input.decodeSerializableElement(descriptor, 1, serializerLazies[1]!!.value, childLocL) as List<LocationData>
                        2 -> countryCodeL = input.decodeSerializableElement(descriptor, 2, serializerLazies[2]!!.value, countryCodeL) as List<String>
                        3 -> crd = input.decodeNullableSerializableElement(descriptor, 3, Coordinate.Serializer, crd)
                        4 -> dirRefL = input.decodeSerializableElement(descriptor, 4, serializerLazies[4]!!.value, dirRefL) as List<Int>
                        5 -> entryLocL = input.decodeSerializableElement(descriptor, 5, serializerLazies[5]!!.value, entryLocL) as List<Int>
                        6 -> extContL = input.decodeSerializableElement(descriptor, 6, serializerLazies[6]!!.value, extContL) as List<ExtContent>
                        7 -> globalIdL = input.decodeSerializableElement(descriptor, 7, serializerLazies[7]!!.value, globalIdL) as List<GlobalId>
                        8 -> gridL = input.decodeSerializableElement(descriptor, 8, serializerLazies[8]!!.value, gridL) as List<Grid>
                        9 -> mcpData = input.decodeNullableSerializableElement(descriptor, 9, McpData.Serializer, mcpData)
                        10 -> msgL = input.decodeSerializableElement(descriptor, 10, serializerLazies[10]!!.value, msgL) as List<Message2>
                        11 -> nameFormatted = input.decodeNullableSerializableElement(descriptor, 11, NameFormatted.Serializer, nameFormatted)
                        12 -> nameTranslationL = input.decodeSerializableElement(descriptor, 12, serializerLazies[12]!!.value, nameTranslationL) as List<NameTranslation>
                        13 -> ovwTrfRefL = input.decodeSerializableElement(descriptor, 13, serializerLazies[13]!!.value, ovwTrfRefL) as List<OverviewTrfRef>
                        14 -> pRefL = input.decodeSerializableElement(descriptor, 14, serializerLazies[14]!!.value, pRefL) as List<Int>
                        15 -> pSERefL = input.decodeSerializableElement(descriptor, 15, serializerLazies[15]!!.value, pSERefL) as List<Int>
                        16 -> rRefL = input.decodeSerializableElement(descriptor, 16, serializerLazies[16]!!.value, rRefL) as List<Int>
                        17 -> routeL = input.decodeSerializableElement(descriptor, 17, serializerLazies[17]!!.value, routeL) as List<Route>
                        18 -> stopLocL = input.decodeSerializableElement(descriptor, 18, serializerLazies[18]!!.value, stopLocL) as List<Int>
                        19 -> trfRes = input.decodeNullableSerializableElement(descriptor, 19, TrfResult.Serializer, trfRes)
                        20 -> userL = input.decodeSerializableElement(descriptor, 20, serializerLazies[20]!!.value, userL) as List<User>
                        21 -> weatherInfos = input.decodeSerializableElement(descriptor, 21, serializerLazies[21]!!.value, weatherInfos) as List<WeatherInfo>
                        22 -> TZOffset = input.decodeNullableSerializableElement(descriptor, 22, Int.serializer(), TZOffset)
                        23 -> chgTime = input.decodeNullableSerializableElement(descriptor, 23, String.serializer(), chgTime)
                        24 -> defName = input.decodeNullableSerializableElement(descriptor, 24, String.serializer(), defName)
                        25 -> descr = input.decodeNullableSerializableElement(descriptor, 25, String.serializer(), descr)
                        26 -> dist = input.decodeNullableSerializableElement(descriptor, 26, Int.serializer(), dist)
                        // dur, entry and the other primitive branches decode directly, so a
                        // repeated element simply overwrites the earlier one.
                        27 -> dur = input.decodeIntElement(descriptor, 27)
                        28 -> entry = input.decodeBooleanElement(descriptor, 28)
                        29 -> eteId = input.decodeNullableSerializableElement(descriptor, 29, String.serializer(), eteId)
                        30 -> extId = input.decodeNullableSerializableElement(descriptor, 30, String.serializer(), extId)
                        31 -> icoX = input.decodeNullableSerializableElement(descriptor, 31, Int.serializer(), icoX)
                        32 -> isFavrbl = input.decodeBooleanElement(descriptor, 32)
                        33 -> isHstrbl = input.decodeBooleanElement(descriptor, 33)
                        34 -> isMainMast = input.decodeBooleanElement(descriptor, 34)
                        35 -> isPref = input.decodeBooleanElement(descriptor, 35)
                        // If element 36 never arrives, isRoutable stays true from its initial
                        // value.
                        36 -> isRoutable = input.decodeBooleanElement(descriptor, 36)
                        37 -> isSelectable = input.decodeBooleanElement(descriptor, 37)
                        38 -> lid = input.decodeNullableSerializableElement(descriptor, 38, String.serializer(), lid)
                        39 -> mMastLocX = input.decodeNullableSerializableElement(descriptor, 39, Int.serializer(), mMastLocX)
                        40 -> mapDtlCntStyX = input.decodeNullableSerializableElement(descriptor, 40, Int.serializer(), mapDtlCntStyX)
                        41 -> mapMrkCntStyX = input.decodeNullableSerializableElement(descriptor, 41, Int.serializer(), mapMrkCntStyX)
                        42 -> matchValue = input.decodeNullableSerializableElement(descriptor, 42, Int.serializer(), matchValue)
                        43 -> meta = input.decodeBooleanElement(descriptor, 43)
                        44 -> name = input.decodeNullableSerializableElement(descriptor, 44, String.serializer(), name)
                        45 -> nameAlt = input.decodeNullableSerializableElement(descriptor, 45, String.serializer(), nameAlt)
                        46 -> pCls = input.decodeIntElement(descriptor, 46)
                        // Index 47 is the element named poolId in the descriptor, stored here for
                        // the _poolId parameter.
                        47 -> poolId = input.decodeNullableSerializableElement(descriptor, 47, String.serializer(), poolId)
                        48 -> prvX = input.decodeNullableSerializableElement(descriptor, 48, Int.serializer(), prvX)
                        // state and type pass their current values as previous values, like every
                        // other serializable element.
                        49 -> state = input.decodeSerializableElement(descriptor, 49, serializerLazies[49]!!.value, state) as LocationState
                        50 -> type = input.decodeSerializableElement(descriptor, 50, serializerLazies[50]!!.value, type) as LocationType
                        51 -> tzId = input.decodeNullableSerializableElement(descriptor, 51, String.serializer(), tzId)
                        52 -> vm = input.decodeNullableSerializableElement(descriptor, 52, serializerLazies[52]!!.value, vm) as LocationVm?
                        53 -> wt = input.decodeIntElement(descriptor, 53)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // endStructure runs after either path. On the sequential path, it is reached without a
            // DECODE_DONE index having been read.
            input.endStructure(descriptor)
            // Arguments are passed positionally in declaration order, which matches the descriptor
            // order. Swapping two locals of the same type, such as two List<Int> or two Boolean
            // values, would still compile but exchange the fields.
            val location = LocationData(
                altNameL,
                childLocL,
                countryCodeL,
                crd,
                dirRefL,
                entryLocL,
                extContL,
                globalIdL,
                gridL,
                mcpData,
                msgL,
                nameFormatted,
                nameTranslationL,
                ovwTrfRefL,
                pRefL,
                pSERefL,
                rRefL,
                routeL,
                stopLocL,
                trfRes,
                userL,
                weatherInfos,
                TZOffset,
                chgTime,
                defName,
                descr,
                dist,
                dur,
                entry,
                eteId,
                extId,
                icoX,
                isFavrbl,
                isHstrbl,
                isMainMast,
                isPref,
                isRoutable,
                isSelectable,
                lid,
                mMastLocX,
                mapDtlCntStyX,
                mapMrkCntStyX,
                matchValue,
                meta,
                name,
                nameAlt,
                pCls,
                poolId,
                prvX,
                state,
                type,
                tzId,
                vm,
                wt
            )
            // Returned as built: no check runs across properties, so any combination of decoded
            // values is accepted.
            return location
        }

        /**
         * Opens the structure, lets writeSelf emit the non-default elements, and closes it;
         * writeSelf itself never begins or ends a structure.
         */
        override fun serialize(encoder: Encoder, value: LocationData) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }

    // Every property gets its default, with type LocationType.U, so serializing this instance
    // without forced defaults writes no elements at all.
    constructor() : this(null, null, null, null, null, LocationType.U)

    // Builds a location from six values and fills every other property with the defaults that
    // writeSelf omits and deserialize starts from, leaving _poolId null. For example, extId = "a"
    // and name = "b", with the other four at null and LocationType.U, serialize to exactly
    // elements 30 and 44.
    constructor(
        crd: Coordinate?,
        eteId: String?,
        extId: String?,
        lid: String?,
        name: String?,
        type: LocationType,
    ) : this(
        altNameL = emptyList(),
        childLocL = emptyList(),
        countryCodeL = emptyList(),
        crd = crd,
        dirRefL = emptyList(),
        entryLocL = emptyList(),
        extContL = emptyList(),
        globalIdL = emptyList(),
        gridL = emptyList(),
        mcpData = null,
        msgL = emptyList(),
        nameFormatted = null,
        nameTranslationL = emptyList(),
        ovwTrfRefL = emptyList(),
        pRefL = emptyList(),
        pSERefL = emptyList(),
        rRefL = emptyList(),
        routeL = emptyList(),
        stopLocL = emptyList(),
        trfRes = null,
        userL = emptyList(),
        weatherInfos = emptyList(),
        TZOffset = null,
        chgTime = null,
        defName = null,
        descr = null,
        dist = null,
        dur = 0,
        entry = false,
        eteId = eteId,
        extId = extId,
        icoX = null,
        isFavrbl = false,
        isHstrbl = false,
        isMainMast = false,
        isPref = false,
        isRoutable = true,
        isSelectable = true,
        lid = lid,
        mMastLocX = null,
        mapDtlCntStyX = null,
        mapMrkCntStyX = null,
        matchValue = null,
        meta = false,
        name = name,
        nameAlt = null,
        pCls = -1,
        _poolId = null,
        prvX = null,
        state = LocationState.F,
        type = type,
        tzId = null,
        vm = null,
        wt = 0
    )
}
