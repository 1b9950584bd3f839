/*
 * Models a service result with 36 optional properties and converts it to and from
 * kotlinx.serialization formats through the serializer object nested in the class. Each property
 * has a default: an empty list, null, or EncType.UNKNOWN. The same defaults appear three times
 * (primary constructor, the comparisons in write, and the mask-driven secondary constructor), so a
 * change to one must be made in all three. Encoding runs serialize → companion write, which emits
 * only non-default elements unless the format asks for defaults; decoding fills 36 locals, records
 * which arrived in two bit masks, and passes both masks to the secondary constructor. The
 * companion's lazySerializers array, indexed by element position, is shared by write,
 * childSerializers and deserialize.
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
 * Binds the class to HciServiceResultSerializer, so any format call that looks up the class
 * serializer uses the nested object below. Property order here does not set element indices; the
 * addElement calls in the descriptor do, and the locals, masks and lazySerializers slots all
 * follow that descriptor order.
 */
@Serializable(with = HciServiceResult.HciServiceResultSerializer::class)
class HciServiceResult(
  val cFilterActionL: List<CFilterAction> = emptyList(),
  val cFltrRefL: List<Int> = emptyList(),
  val common: CommonData? = null,
  val conGrpSettings: ConGrpSettings? = null,
  val contentStyleTplL: List<ContentStyleTpl> = emptyList(),
  val euspRegL: List<EuSpiritRegion> = emptyList(),
  val eventGroupL: List<EventGroup> = emptyList(),
  val groupL: HciGroup? = null,
  val it: List<String> = emptyList(),
  val jnyRemarkL: List<Int> = emptyList(),
  val mapLayerConfL: List<MapLayerConf> = emptyList(),
  val msps: List<Msp> = emptyList(),
  val netMapGrpL: List<NetMapGrp> = emptyList(),
  val newsFeed: NewsFeed? = null,
  val opL: List<Op> = emptyList(),
  val poolInfoL: List<PoolInfo> = emptyList(),
  val propL: List<Prop> = emptyList(),
  val regL: List<Reg> = emptyList(),
  val reqParamGrpL: List<HciRequestParameterGroup> = emptyList(),
  val rtSources: List<RtSource> = emptyList(),
  val serverInfo: ServerInfo? = null,
  val techMsgL: List<String> = emptyList(),
  val weatherConfig: WeatherConfig? = null,
  val appHintFtr: String? = null,
  val atRes: String? = null,
  val clientVersion: String? = null,
  val enc: EncType = EncType.UNKNOWN,
  val enrichmentProxyInfo: String? = null,
  val fpB: String? = null,
  val fpE: String? = null,
  val hciVersion: String? = null,
  val planrtTS: String? = null,
  val raaInfo: String? = null,
  val sD: String? = null,
  val sT: String? = null,
  val serverVersion: String? = null,
) : ServiceResultContent() {

  /**
   * Used by the deserializer: every field whose bit is clear in the seen masks gets its default.
   */
  constructor(
    seen0: Int,
    seen1: Int,
    cFilterActionL: List<CFilterAction>?,
    cFltrRefL: List<Int>?,
    common: CommonData?,
    conGrpSettings: ConGrpSettings?,
    contentStyleTplL: List<ContentStyleTpl>?,
    euspRegL: List<EuSpiritRegion>?,
    eventGroupL: List<EventGroup>?,
    groupL: HciGroup?,
    it: List<String>?,
    jnyRemarkL: List<Int>?,
    mapLayerConfL: List<MapLayerConf>?,
    msps: List<Msp>?,
    netMapGrpL: List<NetMapGrp>?,
    newsFeed: NewsFeed?,
    opL: List<Op>?,
    poolInfoL: List<PoolInfo>?,
    propL: List<Prop>?,
    regL: List<Reg>?,
    reqParamGrpL: List<HciRequestParameterGroup>?,
    rtSources: List<RtSource>?,
    serverInfo: ServerInfo?,
    techMsgL: List<String>?,
    weatherConfig: WeatherConfig?,
    appHintFtr: String?,
    atRes: String?,
    clientVersion: String?,
    enc: EncType?,
    enrichmentProxyInfo: String?,
    fpB: String?,
    fpE: String?,
    hciVersion: String?,
    planrtTS: String?,
    raaInfo: String?,
    sD: String?,
    sT: String?,
    serverVersion: String?,
  ) : this(
    cFilterActionL = if ((seen0 and 0x1) == 0) emptyList() else cFilterActionL!!,
    cFltrRefL = if ((seen0 and 0x2) == 0) emptyList() else cFltrRefL!!,
    common = if ((seen0 and 0x4) == 0) null else common,
    conGrpSettings = if ((seen0 and 0x8) == 0) null else conGrpSettings,
    contentStyleTplL = if ((seen0 and 0x10) == 0) emptyList() else contentStyleTplL!!,
    euspRegL = if ((seen0 and 0x20) == 0) emptyList() else euspRegL!!,
    eventGroupL = if ((seen0 and 0x40) == 0) emptyList() else eventGroupL!!,
    groupL = if ((seen0 and 0x80) == 0) null else groupL,
    it = if ((seen0 and 0x100) == 0) emptyList() else it!!,
    jnyRemarkL = if ((seen0 and 0x200) == 0) emptyList() else jnyRemarkL!!,
    mapLayerConfL = if ((seen0 and 0x400) == 0) emptyList() else mapLayerConfL!!,
    msps = if ((seen0 and 0x800) == 0) emptyList() else msps!!,
    netMapGrpL = if ((seen0 and 0x1000) == 0) emptyList() else netMapGrpL!!,
    newsFeed = if ((seen0 and 0x2000) == 0) null else newsFeed,
    opL = if ((seen0 and 0x4000) == 0) emptyList() else opL!!,
    poolInfoL = if ((seen0 and 0x8000) == 0) emptyList() else poolInfoL!!,
    propL = if ((seen0 and 0x10000) == 0) emptyList() else propL!!,
    regL = if ((seen0 and 0x20000) == 0) emptyList() else regL!!,
    reqParamGrpL = if ((seen0 and 0x40000) == 0) emptyList() else reqParamGrpL!!,
    rtSources = if ((seen0 and 0x80000) == 0) emptyList() else rtSources!!,
    serverInfo = if ((seen0 and 0x100000) == 0) null else serverInfo,
    techMsgL = if ((seen0 and 0x200000) == 0) emptyList() else techMsgL!!,
    weatherConfig = if ((seen0 and 0x400000) == 0) null else weatherConfig,
    appHintFtr = if ((seen0 and 0x800000) == 0) null else appHintFtr,
    atRes = if ((seen0 and 0x1000000) == 0) null else atRes,
    clientVersion = if ((seen0 and 0x2000000) == 0) null else clientVersion,
    enc = if ((seen0 and 0x4000000) == 0) EncType.UNKNOWN else enc!!,
    enrichmentProxyInfo = if ((seen0 and 0x8000000) == 0) null else enrichmentProxyInfo,
    fpB = if ((seen0 and 0x10000000) == 0) null else fpB,
    fpE = if ((seen0 and 0x20000000) == 0) null else fpE,
    hciVersion = if ((seen0 and 0x40000000) == 0) null else hciVersion,
    planrtTS = if ((seen0 and Int.MIN_VALUE) == 0) null else planrtTS,
    raaInfo = if ((seen1 and 0x1) == 0) null else raaInfo,
    sD = if ((seen1 and 0x2) == 0) null else sD,
    sT = if ((seen1 and 0x4) == 0) null else sT,
    serverVersion = if ((seen1 and 0x8) == 0) null else serverVersion,
  )

  /**
   * Holds the members the nested serializer object reaches without qualification. It keeps
   * per-element serializers in one shared table and keeps the encoding logic in a static-style
   * write, which serialize calls between beginStructure and endStructure.
   */
  companion object {

    // One slot per descriptor element, 36 in all. A slot holds a Lazy only where the element is a
    // list or the enum: indices 0, 1, 4, 5, 6, 8–12, 14–19, 21 and 26. Nullable object and String
    // elements have null slots and build their serializer inline at each use. Every
    // `lazySerializers[i]!!` in this file reads one of those non-null slots, so adding or moving a
    // property means updating this array in step. Each entry is cast unchecked to KSerializer<Any>
    // so serializers of different types fit one array; callers cast decoded values back to the
    // property type.
    private val lazySerializers: Array<Lazy<KSerializer<Any>>?> = arrayOf(
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 0, cFilterActionL. With PUBLICATION mode, threads racing on first access may each
          // run this initializer, but only one result is stored and every later read returns that
          // same instance.
          ListSerializer(
            CFilterAction.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 1, cFltrRefL. Slot 9 (jnyRemarkL) builds an equal list-of-Int serializer in its
          // own Lazy rather than sharing this one.
          ListSerializer(
            Int.serializer()
          ) as KSerializer<Any>
        }),
      null,
      null,
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 4, contentStyleTplL. Slots 2 and 3 above stay null because common and
          // conGrpSettings are nullable objects encoded with their own serializer directly.
          ListSerializer(
            ContentStyleTpl.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            EuSpiritRegion.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 6, eventGroupL; slot 7 after it is null for the nullable groupL.
          ListSerializer(
            EventGroup.serializer()
          ) as KSerializer<Any>
        }),
      null,
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 8, the list property named it. Slot 21 (techMsgL) holds a separate but equal
          // list-of-String serializer.
          ListSerializer(
            String.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            Int.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            MapLayerConf.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 11, msps, which is followed by slot 12 for netMapGrpL and a null slot 13 for
          // newsFeed.
          ListSerializer(
            Msp.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            NetMapGrp.serializer()
          ) as KSerializer<Any>
        }),
      null,
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            Op.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            PoolInfo.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            Prop.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            Reg.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 18, reqParamGrpL, whose element type HciRequestParameterGroup supplies its own
          // serializer.
          ListSerializer(
            HciRequestParameterGroup.serializer()
          ) as KSerializer<Any>
        }),
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          ListSerializer(
            RtSource.serializer()
          ) as KSerializer<Any>
        }),
      null,
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 21, techMsgL. The four nulls after it cover weatherConfig and the String elements
          // appHintFtr, atRes and clientVersion (indices 22–25).
          ListSerializer(
            String.serializer()
          ) as KSerializer<Any>
        }),
      null,
      null,
      null,
      null,
      kotlin.lazy(
        LazyThreadSafetyMode.PUBLICATION, {
          // Slot 26, enc. This is the only non-list lazy slot. The enum is non-null with a
          // default, so write and deserialize use the plain serializer, not a nullable one. The
          // nine nulls that follow fill indices 27–35, all nullable Strings.
          EncType.serializer() as KSerializer<Any>
        }),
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

    // JvmStatic exposes write as a static method on the JVM. write emits elements in ascending
    // index 0..35 and skips any element equal to its default unless the encoder's
    // shouldEncodeElementDefault returns true for that index, as Json does when encodeDefaults is
    // on. It only writes element bodies; the caller must open and close the structure.
    @JvmStatic
    fun write(`self`: HciServiceResult, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      // List checks use != emptyList(), which is structural equality, so any empty list counts as
      // default and is skipped. For example, cFilterActionL = ArrayList() is omitted, while a
      // one-item list is written with slot 0's serializer.
      if (output.shouldEncodeElementDefault(serialDesc, 0) || self.cFilterActionL !=
          emptyList<CFilterAction>()
      ) output.encodeSerializableElement(serialDesc,
          0, lazySerializers[0]!!.value, self.cFilterActionL)
      // Example: cFltrRefL = listOf(3) differs from the empty list, so it is written as element 1
      // even when defaults are not requested.
      if (output.shouldEncodeElementDefault(serialDesc, 1) || self.cFltrRefL != emptyList<Int>())
          output.encodeSerializableElement(serialDesc, 1, lazySerializers[1]!!.value,
          self.cFltrRefL)
      // Nullable objects are written with encodeNullableSerializableElement. If defaults are
      // requested while the value is still null, the format receives an explicit null for element
      // 2.
      if (output.shouldEncodeElementDefault(serialDesc, 2) || self.common != null) output.encodeNullableSerializableElement(serialDesc,
          2,
          CommonData.serializer(),
          self.common)
      if (output.shouldEncodeElementDefault(serialDesc, 3) || self.conGrpSettings != null) output.encodeNullableSerializableElement(serialDesc,
          3,
          ConGrpSettings.serializer(),
          self.conGrpSettings)
      // Element 4 follows the same rule as 0 and 1: written when non-empty or when the format asks
      // for defaults.
      if (output.shouldEncodeElementDefault(serialDesc, 4) || self.contentStyleTplL !=
          emptyList<ContentStyleTpl>()
      ) output.encodeSerializableElement(serialDesc,
          4, lazySerializers[4]!!.value, self.contentStyleTplL)
      if (output.shouldEncodeElementDefault(serialDesc, 5) || self.euspRegL !=
          emptyList<EuSpiritRegion>()
      ) output.encodeSerializableElement(serialDesc, 5, lazySerializers[5]!!.value,
          self.euspRegL)
      if (output.shouldEncodeElementDefault(serialDesc, 6) || self.eventGroupL !=
          emptyList<EventGroup>()
      ) output.encodeSerializableElement(serialDesc, 6, lazySerializers[6]!!.value,
          self.eventGroupL)
      // groupL has type HciGroup despite its list-like name, so it goes through the nullable
      // object path like common.
      if (output.shouldEncodeElementDefault(serialDesc, 7) || self.groupL != null) output.encodeNullableSerializableElement(serialDesc,
          7,
          HciGroup.serializer(),
          self.groupL)
      // The property named it is an ordinary field here, read through self. It is unrelated to
      // Kotlin's implicit lambda parameter.
      if (output.shouldEncodeElementDefault(serialDesc, 8) || self.it != emptyList<String>())
          output.encodeSerializableElement(serialDesc, 8, lazySerializers[8]!!.value,
          self.it)
      if (output.shouldEncodeElementDefault(serialDesc, 9) || self.jnyRemarkL != emptyList<Int>())
          output.encodeSerializableElement(serialDesc, 9, lazySerializers[9]!!.value,
          self.jnyRemarkL)
      if (output.shouldEncodeElementDefault(serialDesc, 10) || self.mapLayerConfL !=
          emptyList<MapLayerConf>()
      ) output.encodeSerializableElement(serialDesc, 10, lazySerializers[10]!!.value,
          self.mapLayerConfL)
      if (output.shouldEncodeElementDefault(serialDesc, 11) || self.msps != emptyList<Msp>())
          output.encodeSerializableElement(serialDesc, 11, lazySerializers[11]!!.value,
          self.msps)
      if (output.shouldEncodeElementDefault(serialDesc, 12) || self.netMapGrpL !=
          emptyList<NetMapGrp>()
      ) output.encodeSerializableElement(serialDesc, 12, lazySerializers[12]!!.value,
          self.netMapGrpL)
      // newsFeed at index 13 is the third nullable object element. Its slot in lazySerializers is
      // null, and its serializer is taken inline.
      if (output.shouldEncodeElementDefault(serialDesc, 13) || self.newsFeed != null) output.encodeNullableSerializableElement(serialDesc,
          13,
          NewsFeed.serializer(),
          self.newsFeed)
      if (output.shouldEncodeElementDefault(serialDesc, 14) || self.opL != emptyList<Op>())
          output.encodeSerializableElement(serialDesc, 14, lazySerializers[14]!!.value,
          self.opL)
      // Elements 14–19 are all lists, so each uses the matching non-null slot in lazySerializers.
      if (output.shouldEncodeElementDefault(serialDesc, 15) || self.poolInfoL != emptyList<PoolInfo>())
          output.encodeSerializableElement(serialDesc, 15, lazySerializers[15]!!.value,
          self.poolInfoL)
      if (output.shouldEncodeElementDefault(serialDesc, 16) || self.propL != emptyList<Prop>())
          output.encodeSerializableElement(serialDesc, 16, lazySerializers[16]!!.value,
          self.propL)
      if (output.shouldEncodeElementDefault(serialDesc, 17) || self.regL != emptyList<Reg>())
          output.encodeSerializableElement(serialDesc, 17, lazySerializers[17]!!.value,
          self.regL)
      if (output.shouldEncodeElementDefault(serialDesc, 18) || self.reqParamGrpL !=
          emptyList<HciRequestParameterGroup>()
      ) output.encodeSerializableElement(serialDesc, 18, lazySerializers[18]!!.value,
          self.reqParamGrpL)
      if (output.shouldEncodeElementDefault(serialDesc, 19) || self.rtSources !=
          emptyList<RtSource>()
      ) output.encodeSerializableElement(serialDesc, 19, lazySerializers[19]!!.value,
          self.rtSources)
      // serverInfo (index 20) is skipped when null under the default-skipping rule, so decoders
      // see it absent, and the constructor turns that back into null.
      if (output.shouldEncodeElementDefault(serialDesc, 20) || self.serverInfo != null) output.encodeNullableSerializableElement(serialDesc,
          20,
          ServerInfo.serializer(),
          self.serverInfo)
      // techMsgL is the last list element; every list index written with lazySerializers here
      // matches a non-null slot in the table.
      if (output.shouldEncodeElementDefault(serialDesc, 21) || self.techMsgL != emptyList<String>())
          output.encodeSerializableElement(serialDesc, 21, lazySerializers[21]!!.value,
          self.techMsgL)
      if (output.shouldEncodeElementDefault(serialDesc, 22) || self.weatherConfig != null) output.encodeNullableSerializableElement(serialDesc,
          22,
          WeatherConfig.serializer(),
          self.weatherConfig)
      // Indices 23–25 and 27–35 are nullable Strings. Each uses String.serializer() in nullable
      // form and is skipped when null unless defaults are requested.
      if (output.shouldEncodeElementDefault(serialDesc, 23) || self.appHintFtr != null) output.encodeNullableSerializableElement(serialDesc,
          23,
          String.serializer(),
          self.appHintFtr)
      if (output.shouldEncodeElementDefault(serialDesc, 24) || self.atRes != null) output.encodeNullableSerializableElement(serialDesc,
          24,
          String.serializer(),
          self.atRes)
      if (output.shouldEncodeElementDefault(serialDesc, 25) || self.clientVersion != null) output.encodeNullableSerializableElement(serialDesc,
          25,
          String.serializer(),
          self.clientVersion)
      // Enum comparison against UNKNOWN: an object holding UNKNOWN writes nothing for element 26
      // by default, and a decoder then restores UNKNOWN from the clear mask bit, so the value
      // round-trips.
      if (output.shouldEncodeElementDefault(serialDesc, 26) || self.enc != EncType.UNKNOWN)
          output.encodeSerializableElement(serialDesc, 26, lazySerializers[26]!!.value,
          self.enc)
      if (output.shouldEncodeElementDefault(serialDesc, 27) || self.enrichmentProxyInfo != null)
          output.encodeNullableSerializableElement(serialDesc,
          27,
          String.serializer(),
          self.enrichmentProxyInfo)
      if (output.shouldEncodeElementDefault(serialDesc, 28) || self.fpB != null)
          output.encodeNullableSerializableElement(serialDesc,
          28,
          String.serializer(),
          self.fpB)
      if (output.shouldEncodeElementDefault(serialDesc, 29) || self.fpE != null)
          output.encodeNullableSerializableElement(serialDesc,
          29,
          String.serializer(),
          self.fpE)
      if (output.shouldEncodeElementDefault(serialDesc, 30) || self.hciVersion != null) output.encodeNullableSerializableElement(serialDesc,
          30,
          String.serializer(),
          self.hciVersion)
      // planrtTS is index 31, the last element whose presence is tracked in the first mask; on
      // decode its bit is the sign bit, Int.MIN_VALUE.
      if (output.shouldEncodeElementDefault(serialDesc, 31) || self.planrtTS != null) output.encodeNullableSerializableElement(serialDesc,
          31,
          String.serializer(),
          self.planrtTS)
      // raaInfo is index 32, the first element tracked in the second mask (bit 0 of seen1).
      if (output.shouldEncodeElementDefault(serialDesc, 32) || self.raaInfo != null) output.encodeNullableSerializableElement(serialDesc,
          32,
          String.serializer(),
          self.raaInfo)
      if (output.shouldEncodeElementDefault(serialDesc, 33) || self.sD != null) output.encodeNullableSerializableElement(serialDesc,
          33,
          String.serializer(),
          self.sD)
      if (output.shouldEncodeElementDefault(serialDesc, 34) || self.sT != null) output.encodeNullableSerializableElement(serialDesc,
          34,
          String.serializer(),
          self.sT)
      // serverVersion, index 35, is the last element; the descriptor's element count of 36 covers
      // indices 0 through 35.
      if (output.shouldEncodeElementDefault(serialDesc, 35) || self.serverVersion != null)
          output.encodeNullableSerializableElement(serialDesc,
          35,
          String.serializer(),
          self.serverVersion)
    }
  }

  /**
   * Opts in to the internal serialization API this object implements; GeneratedSerializer and
   * PluginGeneratedSerialDescriptor carry that marker.
   */
  @OptIn(InternalSerializationApi::class)
  object HciServiceResultSerializer : GeneratedSerializer<HciServiceResult> {
    /**
     * The element count 36 passed here must equal the number of addElement calls below. The
     * serializer passed as `this` is what the descriptor asks for its element descriptors, through
     * childSerializers.
     */
    override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIServiceResult_ServerInfo", this, 36)
        .apply {
        // Registration order fixes the element indices used everywhere else: cFilterActionL is 0,
        // and so on down to serverVersion at 35. Every call passes true, marking the element
        // optional, so a decoder that finds it missing reports nothing and the constructor falls
        // back to the default.
        this.addElement("cFilterActionL", true)
        this.addElement("cFltrRefL", true)
        this.addElement("common", true)
        this.addElement("conGrpSettings", true)
        this.addElement("contentStyleTplL", true)
        this.addElement("euspRegL", true)
        this.addElement("eventGroupL", true)
        this.addElement("groupL", true)
        this.addElement("it", true)
        this.addElement("jnyRemarkL", true)
        this.addElement("mapLayerConfL", true)
        this.addElement("msps", true)
        this.addElement("netMapGrpL", true)
        this.addElement("newsFeed", true)
        this.addElement("opL", true)
        this.addElement("poolInfoL", true)
        this.addElement("propL", true)
        this.addElement("regL", true)
        this.addElement("reqParamGrpL", true)
        this.addElement("rtSources", true)
        this.addElement("serverInfo", true)
        this.addElement("techMsgL", true)
        this.addElement("weatherConfig", true)
        this.addElement("appHintFtr", true)
        this.addElement("atRes", true)
        this.addElement("clientVersion", true)
        // enc registers at index 26, matching slot 26 of lazySerializers and bit 0x4000000 in the
        // first mask.
        this.addElement("enc", true)
        this.addElement("enrichmentProxyInfo", true)
        this.addElement("fpB", true)
        this.addElement("fpE", true)
        this.addElement("hciVersion", true)
        // planrtTS is index 31; it is the final element mapped into the first 32-bit mask.
        this.addElement("planrtTS", true)
        // From raaInfo (index 32) onward, presence lives in the second mask, bit (index − 32).
        this.addElement("raaInfo", true)
        this.addElement("sD", true)
        this.addElement("sT", true)
        this.addElement("serverVersion", true)
      }

    /**
     * Returns one serializer per element in index order, 36 in all. The list and enum entries read
     * lazySerializers, forcing those Lazy values, and the nullable object and String entries are
     * wrapped with .nullable. The length and order must track the addElement calls exactly.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(lazySerializers[0]!!.value,
        lazySerializers[1]!!.value,
        CommonData.serializer().nullable,
        ConGrpSettings.serializer().nullable,
        lazySerializers[4]!!.value,
        lazySerializers[5]!!.value,
        lazySerializers[6]!!.value,
        HciGroup.serializer().nullable,
        lazySerializers[8]!!.value,
        lazySerializers[9]!!.value,
        lazySerializers[10]!!.value,
        lazySerializers[11]!!.value,
        lazySerializers[12]!!.value,
        NewsFeed.serializer().nullable,
        lazySerializers[14]!!.value,
        lazySerializers[15]!!.value,
        lazySerializers[16]!!.value,
        lazySerializers[17]!!.value,
        lazySerializers[18]!!.value,
        lazySerializers[19]!!.value,
        ServerInfo.serializer().nullable,
        lazySerializers[21]!!.value,
        WeatherConfig.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        lazySerializers[26]!!.value,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable)

    /**
     * Opens the structure, fills one local per element, closes the structure, then builds the
     * result through the mask-taking constructor. It takes one of two paths, chosen by
     * decodeSequentially: a fixed in-order read of all 36 elements, or a loop driven by
     * decodeElementIndex.
     */
    override fun deserialize(decoder: Decoder): HciServiceResult {
      // Presence mask for elements 0–31, bit n for element n. It starts empty so absent elements
      // get their defaults.
      var index = 0
      // Presence mask for elements 32–35 in bits 0–3.
      var index1 = 0
      // Must pair with endStructure below on every successful path. Both the sequential branch and
      // the loop read elements only between the two calls.
      val inputComposite = decoder.beginStructure(descriptor)
      // True only when the format promises every element in descriptor order with no indices to
      // read. Json returns false, so JSON input always goes through the loop.
      val readAll = inputComposite.decodeSequentially()
      // Each local starts null and is passed to its decode call as the previous value. A local
      // left null only matters when its mask bit is clear, and the constructor then ignores it.
      var local0: List<CFilterAction>? = null
      var local1: List<Int>? = null
      var local2: CommonData? = null
      var local3: ConGrpSettings? = null
      var local4: List<ContentStyleTpl>? = null
      var local5: List<EuSpiritRegion>? = null
      var local6: List<EventGroup>? = null
      var local7: HciGroup? = null
      var local8: List<String>? = null
      var local9: List<Int>? = null
      var local10: List<MapLayerConf>? = null
      var local11: List<Msp>? = null
      var local12: List<NetMapGrp>? = null
      var local13: NewsFeed? = null
      var local14: List<Op>? = null
      var local15: List<PoolInfo>? = null
      var local16: List<Prop>? = null
      var local17: List<Reg>? = null
      var local18: List<HciRequestParameterGroup>? = null
      var local19: List<RtSource>? = null
      var local20: ServerInfo? = null
      var local21: List<String>? = null
      var local22: WeatherConfig? = null
      var local23: String? = null
      var local24: String? = null
      var local25: String? = null
      var local26: EncType? = null
      var local27: String? = null
      var local28: String? = null
      var local29: String? = null
      var local30: String? = null
      var local31: String? = null
      var local32: String? = null
      var local33: String? = null
      var local34: String? = null
      var local35: String? = null
      // Sequential path: every element is decoded in index order 0..35, with no presence tracking
      // per element.
      if (readAll) {
        // The unchecked cast converts the KSerializer<Any> result back to the property type; a
        // value of another shape would surface as a cast failure here.
        local0 = inputComposite.decodeSerializableElement(descriptor, 0, lazySerializers[0]!!.value, local0) as
            List<CFilterAction>
        local1 = inputComposite.decodeSerializableElement(descriptor, 1, lazySerializers[1]!!.value, local1) as
            List<Int>
        // Nullable object elements use decodeNullableSerializableElement, so an encoded null stays
        // null; the constructor treats that the same as the default.
        local2 = inputComposite.decodeNullableSerializableElement(descriptor,
            2,
            CommonData.serializer(),
            local2)
        local3 = inputComposite.decodeNullableSerializableElement(descriptor,
            3,
            ConGrpSettings.serializer(),
            local3)
        local4 = inputComposite.decodeSerializableElement(descriptor, 4, lazySerializers[4]!!.value, local4) as
            List<ContentStyleTpl>
        local5 = inputComposite.decodeSerializableElement(descriptor, 5, lazySerializers[5]!!.value, local5) as
            List<EuSpiritRegion>
        local6 = inputComposite.decodeSerializableElement(descriptor, 6, lazySerializers[6]!!.value, local6) as
            List<EventGroup>
        local7 = inputComposite.decodeNullableSerializableElement(descriptor,
            7,
            HciGroup.serializer(),
            local7)
        local8 = inputComposite.decodeSerializableElement(descriptor, 8, lazySerializers[8]!!.value, local8) as
            List<String>
        local9 = inputComposite.decodeSerializableElement(descriptor, 9, lazySerializers[9]!!.value, local9) as
            List<Int>
        local10 = inputComposite.decodeSerializableElement(descriptor, 10, lazySerializers[10]!!.value, local10) as
            List<MapLayerConf>
        local11 = inputComposite.decodeSerializableElement(descriptor, 11, lazySerializers[11]!!.value, local11) as
            List<Msp>
        local12 = inputComposite.decodeSerializableElement(descriptor, 12, lazySerializers[12]!!.value, local12) as
            List<NetMapGrp>
        local13 = inputComposite.decodeNullableSerializableElement(descriptor,
            13,
            NewsFeed.serializer(),
            local13)
        local14 = inputComposite.decodeSerializableElement(descriptor, 14, lazySerializers[14]!!.value, local14) as
            List<Op>
        local15 = inputComposite.decodeSerializableElement(descriptor, 15, lazySerializers[15]!!.value, local15) as
            List<PoolInfo>
        local16 = inputComposite.decodeSerializableElement(descriptor, 16, lazySerializers[16]!!.value, local16) as
            List<Prop>
        local17 = inputComposite.decodeSerializableElement(descriptor, 17, lazySerializers[17]!!.value, local17) as
            List<Reg>
        local18 = inputComposite.decodeSerializableElement(descriptor, 18, lazySerializers[18]!!.value, local18) as
            List<HciRequestParameterGroup>
        local19 = inputComposite.decodeSerializableElement(descriptor, 19, lazySerializers[19]!!.value, local19) as
            List<RtSource>
        local20 = inputComposite.decodeNullableSerializableElement(descriptor,
            20,
            ServerInfo.serializer(),
            local20)
        local21 = inputComposite.decodeSerializableElement(descriptor, 21, lazySerializers[21]!!.value, local21) as
            List<String>
        local22 = inputComposite.decodeNullableSerializableElement(descriptor,
            22,
            WeatherConfig.serializer(),
            local22)
        local23 = inputComposite.decodeNullableSerializableElement(descriptor,
            23,
            String.serializer(),
            local23)
        local24 = inputComposite.decodeNullableSerializableElement(descriptor,
            24,
            String.serializer(),
            local24)
        local25 = inputComposite.decodeNullableSerializableElement(descriptor,
            25,
            String.serializer(),
            local25)
        // enc is decoded with the plain, non-nullable enum serializer from slot 26 and cast back
        // to EncType.
        local26 = inputComposite.decodeSerializableElement(descriptor, 26, lazySerializers[26]!!.value, local26) as
            EncType
        local27 = inputComposite.decodeNullableSerializableElement(descriptor,
            27,
            String.serializer(),
            local27)
        local28 = inputComposite.decodeNullableSerializableElement(descriptor,
            28,
            String.serializer(),
            local28)
        local29 = inputComposite.decodeNullableSerializableElement(descriptor,
            29,
            String.serializer(),
            local29)
        local30 = inputComposite.decodeNullableSerializableElement(descriptor,
            30,
            String.serializer(),
            local30)
        local31 = inputComposite.decodeNullableSerializableElement(descriptor,
            31,
            String.serializer(),
            local31)
        local32 = inputComposite.decodeNullableSerializableElement(descriptor,
            32,
            String.serializer(),
            local32)
        local33 = inputComposite.decodeNullableSerializableElement(descriptor,
            33,
            String.serializer(),
            local33)
        local34 = inputComposite.decodeNullableSerializableElement(descriptor,
            34,
            String.serializer(),
            local34)
        // serverVersion, index 35, is the last element read in this branch.
        local35 = inputComposite.decodeNullableSerializableElement(descriptor,
            35,
            String.serializer(),
            local35)
        // -1 has all 32 bits set, so every element 0–31 counts as present and none falls back to
        // its default.
        index = -1
        // 15 is binary 1111, marking elements 32–35 (raaInfo, sD, sT, serverVersion) as present.
        index1 = 15
      } else {
        // Indexed path: the decoder reports which element comes next until it signals the end.
        // Elements may arrive in any order, and absent ones keep a clear bit.
        var done = false
        while (!done) {
          // Yields an element index 0..35 or DECODE_DONE. Any other value reaches the else branch
          // and throws UnknownFieldException carrying that value.
          val elem = inputComposite.decodeElementIndex(descriptor)
          when (elem) {
            // DECODE_DONE ends the loop; decoding stops at this point whichever elements have
            // arrived.
            CompositeDecoder.DECODE_DONE -> {
              done = true
            }
            // If a name repeats in the input, its case runs again with the earlier value passed
            // in, and the new result replaces the local; the mask bit is already set, so it stays
            // set.
            0 -> {
              local0 = inputComposite.decodeSerializableElement(descriptor, 0, lazySerializers[0]!!.value, local0) as
                  List<CFilterAction>
              // Bit value is 1 shl element index: element 0 → 1, element 1 → 2, element 4 → 16.
              index = index or 1
            }
            1 -> {
              local1 = inputComposite.decodeSerializableElement(descriptor, 1, lazySerializers[1]!!.value, local1) as
                  List<Int>
              index = index or 2
            }
            2 -> {
              local2 = inputComposite.decodeNullableSerializableElement(descriptor,
                  2,
                  CommonData.serializer(),
                  local2)
              // Sets bit 2 even when the decoded value is null. The constructor then returns null,
              // which matches the default.
              index = index or 4
            }
            3 -> {
              local3 = inputComposite.decodeNullableSerializableElement(descriptor,
                  3,
                  ConGrpSettings.serializer(),
                  local3)
              index = index or 8
            }
            4 -> {
              local4 = inputComposite.decodeSerializableElement(descriptor, 4, lazySerializers[4]!!.value, local4) as
                  List<ContentStyleTpl>
              index = index or 16
            }
            5 -> {
              local5 = inputComposite.decodeSerializableElement(descriptor, 5, lazySerializers[5]!!.value, local5) as
                  List<EuSpiritRegion>
              index = index or 32
            }
            6 -> {
              local6 = inputComposite.decodeSerializableElement(descriptor, 6, lazySerializers[6]!!.value, local6) as
                  List<EventGroup>
              index = index or 64
            }
            7 -> {
              local7 = inputComposite.decodeNullableSerializableElement(descriptor,
                  7,
                  HciGroup.serializer(),
                  local7)
              index = index or 128
            }
            8 -> {
              local8 = inputComposite.decodeSerializableElement(descriptor, 8, lazySerializers[8]!!.value, local8) as
                  List<String>
              index = index or 256
            }
            9 -> {
              local9 = inputComposite.decodeSerializableElement(descriptor, 9, lazySerializers[9]!!.value, local9) as
                  List<Int>
              index = index or 512
            }
            10 -> {
              local10 = inputComposite.decodeSerializableElement(descriptor,
                  10,
                  lazySerializers[10]!!.value,
                  local10) as List<MapLayerConf>
              // Element 10 sets 1024, which is 1 shl 10 and equal to the 0x400 mask the
              // constructor tests for mapLayerConfL.
              index = index or 1024
            }
            11 -> {
              local11 = inputComposite.decodeSerializableElement(descriptor,
                  11,
                  lazySerializers[11]!!.value,
                  local11) as List<Msp>
              index = index or 2048
            }
            12 -> {
              local12 = inputComposite.decodeSerializableElement(descriptor,
                  12,
                  lazySerializers[12]!!.value,
                  local12) as List<NetMapGrp>
              index = index or 4096
            }
            13 -> {
              local13 = inputComposite.decodeNullableSerializableElement(descriptor,
                  13,
                  NewsFeed.serializer(),
                  local13)
              index = index or 8192
            }
            14 -> {
              local14 = inputComposite.decodeSerializableElement(descriptor,
                  14,
                  lazySerializers[14]!!.value,
                  local14) as List<Op>
              index = index or 16384
            }
            15 -> {
              local15 = inputComposite.decodeSerializableElement(descriptor,
                  15,
                  lazySerializers[15]!!.value,
                  local15) as List<PoolInfo>
              index = index or 32768
            }
            16 -> {
              local16 = inputComposite.decodeSerializableElement(descriptor,
                  16,
                  lazySerializers[16]!!.value,
                  local16) as List<Prop>
              index = index or 65536
            }
            17 -> {
              local17 = inputComposite.decodeSerializableElement(descriptor,
                  17,
                  lazySerializers[17]!!.value,
                  local17) as List<Reg>
              index = index or 131072
            }
            18 -> {
              local18 = inputComposite.decodeSerializableElement(descriptor,
                  18,
                  lazySerializers[18]!!.value,
                  local18) as List<HciRequestParameterGroup>
              index = index or 262144
            }
            19 -> {
              local19 = inputComposite.decodeSerializableElement(descriptor,
                  19,
                  lazySerializers[19]!!.value,
                  local19) as List<RtSource>
              index = index or 524288
            }
            20 -> {
              local20 = inputComposite.decodeNullableSerializableElement(descriptor,
                  20,
                  ServerInfo.serializer(),
                  local20)
              // serverInfo, element 20, sets 1048576, which is 1 shl 20 and equals 0x100000.
              index = index or 1048576
            }
            21 -> {
              local21 = inputComposite.decodeSerializableElement(descriptor,
                  21,
                  lazySerializers[21]!!.value,
                  local21) as List<String>
              index = index or 2097152
            }
            22 -> {
              local22 = inputComposite.decodeNullableSerializableElement(descriptor,
                  22,
                  WeatherConfig.serializer(),
                  local22)
              index = index or 4194304
            }
            23 -> {
              local23 = inputComposite.decodeNullableSerializableElement(descriptor,
                  23,
                  String.serializer(),
                  local23)
              index = index or 8388608
            }
            24 -> {
              local24 = inputComposite.decodeNullableSerializableElement(descriptor,
                  24,
                  String.serializer(),
                  local24)
              index = index or 16777216
            }
            25 -> {
              local25 = inputComposite.decodeNullableSerializableElement(descriptor,
                  25,
                  String.serializer(),
                  local25)
              index = index or 33554432
            }
            26 -> {
              local26 = inputComposite.decodeSerializableElement(descriptor,
                  26,
                  lazySerializers[26]!!.value,
                  local26) as EncType
              // Element 26 sets 67108864, which is 0x4000000, the bit the constructor reads to
              // choose between the decoded enc and UNKNOWN.
              index = index or 67108864
            }
            27 -> {
              local27 = inputComposite.decodeNullableSerializableElement(descriptor,
                  27,
                  String.serializer(),
                  local27)
              index = index or 134217728
            }
            28 -> {
              local28 = inputComposite.decodeNullableSerializableElement(descriptor,
                  28,
                  String.serializer(),
                  local28)
              index = index or 268435456
            }
            29 -> {
              local29 = inputComposite.decodeNullableSerializableElement(descriptor,
                  29,
                  String.serializer(),
                  local29)
              index = index or 536870912
            }
            30 -> {
              local30 = inputComposite.decodeNullableSerializableElement(descriptor,
                  30,
                  String.serializer(),
                  local30)
              index = index or 1073741824
            }
            31 -> {
              local31 = inputComposite.decodeNullableSerializableElement(descriptor,
                  31,
                  String.serializer(),
                  local31)
              // Element 31 uses Int.MIN_VALUE because 1 shl 31 is the sign bit of a 32-bit Int, so
              // the first mask becomes negative once planrtTS is seen.
              index = index or Int.MIN_VALUE
            }
            32 -> {
              local32 = inputComposite.decodeNullableSerializableElement(descriptor,
                  32,
                  String.serializer(),
                  local32)
              // Elements past 31 switch to the second mask: element 32 → bit 1, 33 → 2, 34 → 4, 35
              // → 8.
              index1 = index1 or 1
            }
            33 -> {
              local33 = inputComposite.decodeNullableSerializableElement(descriptor,
                  33,
                  String.serializer(),
                  local33)
              index1 = index1 or 2
            }
            34 -> {
              local34 = inputComposite.decodeNullableSerializableElement(descriptor,
                  34,
                  String.serializer(),
                  local34)
              index1 = index1 or 4
            }
            35 -> {
              local35 = inputComposite.decodeNullableSerializableElement(descriptor,
                  35,
                  String.serializer(),
                  local35)
              // serverVersion sets bit 8 in index1; together with 1, 2 and 4 these make up the 15
              // used on the sequential path.
              index1 = index1 or 8
            }
            else -> throw UnknownFieldException(elem)
          }
        }
      }
      // Closes the structure opened by beginStructure after all elements are consumed, on either
      // branch, and before the object is built.
      inputComposite.endStructure(descriptor)
      // The masks choose, field by field, between a decoded local and the default. Example: input
      // holding only enc gives seen0 = 67108864 and seen1 = 0, so every list is empty, every other
      // nullable is null, and enc keeps its decoded value.
      return HciServiceResult(seen0 = index,
          seen1 = index1,
          cFilterActionL = local0,
          cFltrRefL = local1,
          common = local2,
          conGrpSettings = local3,
          contentStyleTplL = local4,
          euspRegL = local5,
          eventGroupL = local6,
          groupL = local7,
          it = local8,
          jnyRemarkL = local9,
          mapLayerConfL = local10,
          msps = local11,
          netMapGrpL = local12,
          newsFeed = local13,
          opL = local14,
          poolInfoL = local15,
          propL = local16,
          regL = local17,
          reqParamGrpL = local18,
          rtSources = local19,
          serverInfo = local20,
          techMsgL = local21,
          weatherConfig = local22,
          appHintFtr = local23,
          atRes = local24,
          clientVersion = local25,
          enc = local26,
          enrichmentProxyInfo = local27,
          fpB = local28,
          fpE = local29,
          hciVersion = local30,
          planrtTS = local31,
          raaInfo = local32,
          sD = local33,
          sT = local34,
          serverVersion = local35)
    }

    /**
     * Encoding entry point used by format calls. It delegates element writing to the companion's
     * write so encoding logic lives in one place.
     */
    override fun serialize(encoder: Encoder, `value`: HciServiceResult) {
      // Opens the structure with the same descriptor whose indices write uses.
      val output = encoder.beginStructure(descriptor)
      // Emits only elements that differ from their defaults, or all of them when the format
      // requests defaults.
      write(`value`, output, descriptor)
      // Closes the structure opened above; it must run after write so every element lands inside
      // it.
      output.endStructure(descriptor)
    }
  }
}
