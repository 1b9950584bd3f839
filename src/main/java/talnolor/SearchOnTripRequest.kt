/*
 * Holds the parameters of one request as a serializable object. All state lives in private
 * constructor properties with defaults, and the methods at the end change single fields
 * afterwards. Serialization reads the constructor properties directly, and each underscored
 * property is written under the name its @SerialName gives, so the underscore never reaches the
 * output. Each underscored property also backs a private read-only view built by VersionedFields
 * with a list of keys. kotlinx.serialization skips delegated properties, so those views add no
 * fields of their own. The setters may be called in any order, and each one replaces exactly one
 * field.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is a private constructor var with a default, so an instance built with no
 * arguments already holds values such as maxChg 1000, numF 3, numB 0, period 60, and getPT and
 * getTariff set to true. Fields without a setter, such as numF, period or program, can only be set
 * through the constructor.
 */
@Serializable
open class SearchOnTripRequest(

    private var antiViaLocL: List<AntiViaLocation> = emptyList(),
    private var arrLocL: List<LocationData> = emptyList(),
    private var depLocL: List<LocationData> = emptyList(),
    private var ecoParams: EcoParams? = null,
    private var gisFltrL: List<GisFilter> = emptyList(),
    private var gisLocL: List<GisLocation> = emptyList(),
    private var gisPrefLocL: List<GisPreferredLocation> = emptyList(),
    private var jnyFltrL: List<JourneyFilter> = emptyList(),
    private var locData: LocData? = null,
    private var prefLocL: List<LocationData> = emptyList(),
    private var reconL: List<HciReconstruction> = emptyList(),
    private var sotTransitionPoint: TransitionPoint? = null,
    private var trfReq: TariffRequest? = null,
    private var viaLocL: List<ViaLocation> = emptyList(),

    @SerialName("bfAndroidEnd")
    private var _bfAndroidEnd: String? = null,
    @SerialName("bfAndroidStart")
    private var _bfAndroidStart: String? = null,
    @SerialName("bfIOSEnd")
    private var _bfIOSEnd: String? = null,
    @SerialName("bfIOSStart")
    private var _bfIOSStart: String? = null,
    @SerialName("cMZE")
    private var _cMZE: Int = 720,
    @SerialName("cTFS")
    private var _cTFS: Int = 0,
    private var chgTimeProfile: ChangeTimeProfile = ChangeTimeProfile.STD,
    private var economic: Boolean = false,
    @SerialName("einfachRaus")
    private var _einfachRaus: Boolean = false,
    private var extChgTime: Int = 0,
    private var getAltCoordinates: Boolean = false,
    private var getAnnotations: Boolean = false,
    private var getEco: Boolean = false,
    private var getEcoCmp: Boolean = false,
    private var getIST: Boolean = false,
    private var getIV: Boolean = false,
    private var getJourneyBounds: Boolean = false,
    private var getLastPass: Boolean = false,
    private var getPT: Boolean = true,
    private var getPasslist: Boolean = false,
    private var getPolyline: Boolean = false,
    private var getSimpleTrainComposition: Boolean = false,
    private var getTariff: Boolean = true,
    private var getTrainComposition: Boolean = false,
    private var indoor: Boolean = false,
    private var jid: String? = null,
    private var liveSearch: Boolean = false,
    private var maxChg: Int = 1000,
    private var maxChgTime: Int = -1,
    private var minChgTime: Int = -1,
    private var numB: Int = 0,
    private var numF: Int = 3,
    private var outFrwd: Boolean = true,
    private var period: Int = 60,
    private var periodMaxCons: Int = 10,
    private var polySplitting: Boolean = false,
    private var program: String? = null,
    private var pt: PtMode = PtMode.STD,
    private var retFrwd: Boolean = true,
    @SerialName("rmvDistributionChannel")
    private var _rmvDistributionChannel: String? = null,
    private var sotEnablePeriodSearch: Boolean = true,
    private var sotMode: SotMode? = null,
    private var supplChgTime: Int = -1,
    private var ushrp: Boolean = false

) : HciRequestBase() {
    // Delegates bound to the backing fields above, each tied to the listed config keys
    private val bfAndroidEnd: String? by VersionedFields.nullable(
        this::_bfAndroidEnd,
        "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b","DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"

    )
    // Built the same way as the view above it: a nullable view over its own backing field. The key
    // list is written out again in full in each delegate, so editing one list leaves the others
    // unchanged.
    private val bfAndroidStart: String? by VersionedFields.nullable(
        this::_bfAndroidStart,
        "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b","DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"

    )
    private val bfIOSEnd: String? by VersionedFields.nullable(
        this::_bfIOSEnd,
        "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b","DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"

    )
    private val bfIOSStart: String? by VersionedFields.nullable(
        this::_bfIOSStart,
        "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b","DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"

    )
    // withDefault receives 720, which matches the constructor default of _cMZE. The two are
    // separate literals, so changing one does not change the other.
    private val cMZE: Int by VersionedFields.withDefault(
        this::_cMZE,
        720,
        "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b","DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"
    )
    // The default 0 passed here again repeats the constructor default of _cTFS and must be changed
    // alongside it to keep them equal.
    private val cTFS: Int by VersionedFields.withDefault(
        this::_cTFS,
        0,
        "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b","DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"
    )
    // This view uses its own set of thirteen keys with suffixes 2 through 14, and shares no key
    // with the delegates above. Its default false repeats the constructor default.
    private val einfachRaus: Boolean by VersionedFields.withDefault(
        this::_einfachRaus,
        false,
        "OEBB.2","OEBB.3","OEBB.4","OEBB.5","OEBB.6","OEBB.7","OEBB.8","OEBB.9","OEBB.10","OEBB.11","OEBB.12","OEBB.13","OEBB.14"

    )
    // Keyed by only three keys, none of which appear in any other delegate in this class.
    private val rmvDistributionChannel: String? by VersionedFields.nullable(
        this::_rmvDistributionChannel,
        "RMV.10","RMV.11","RMV.12"

    )

    // Stores the value as given, so passing null clears any earlier location data.
    fun setLocData(value: LocData?) {
        locData = value
    }

    // Returns the stored list reference itself, not a copy. A mutable list passed to setJnyFltrL
    // can still be changed through either reference.
    fun getJnyFltrL(): List<JourneyFilter> = jnyFltrL
    fun setJnyFltrL(value: List<JourneyFilter>) {
        jnyFltrL = value
    }

    // Same pattern as the journey filter pair: the getter returns exactly the reference the setter
    // stored.
    fun getGisFltrL(): List<GisFilter> = gisFltrL
    fun setGisFltrL(value: List<GisFilter>) {
        gisFltrL = value
    }

    // One-way switch that only ever sets false. Since getEco also starts false, this matters only
    // after a constructor argument of true, and no method here sets it back to true.
    fun disableEco() {
        getEco = false
    }

    // Sets getTariff to true, which is already its default, so this only undoes a constructor
    // argument of false.
    fun enableTariff() {
        getTariff = true
    }

    // Passing null clears the mode, which is also its default.
    fun setSotMode(value: SotMode?) {
        sotMode = value
    }

    // Replaces the whole list reference. Nothing is merged with earlier entries or copied.
    fun setAntiViaLocL(value: List<AntiViaLocation>) {
        antiViaLocL = value
    }

    fun setViaLocL(value: List<ViaLocation>) {
        viaLocL = value
    }

    fun setOutFrwd(value: Boolean) {
        outFrwd = value
    }

    fun setRetFrwd(value: Boolean) {
        retFrwd = value
    }

    // Arrival and departure lists are set independently. Neither setter checks the other list or
    // rejects an empty one.
    fun setArrLocL(value: List<LocationData>) {
        arrLocL = value
    }

    fun setDepLocL(value: List<LocationData>) {
        depLocL = value
    }

    fun setEconomic(value: Boolean) {
        economic = value
    }

    fun setGetPasslist(value: Boolean) {
        getPasslist = value
    }

    // Null is accepted and clears any earlier value.
    fun setJid(value: String?) {
        jid = value
    }

    fun setGetPolyline(value: Boolean) {
        getPolyline = value
    }

    // The parameter is non-null, so the default STD can be replaced but not cleared.
    fun setChgTimeProfile(value: ChangeTimeProfile) {
        chgTimeProfile = value
    }

    fun setReconL(value: List<HciReconstruction>) {
        reconL = value
    }

    // Like enableTariff, this only ever sets true. ushrp starts false, and no method here resets
    // it.
    fun enableUshrp() {
        ushrp = true
    }

    // Accepts any Int with no range check. The default of -1 is shared by maxChgTime and
    // supplChgTime, while extChgTime starts at 0.
    fun setMinChgTime(value: Int) {
        minChgTime = value
    }

    // No check against zero or negative values. The given number directly replaces the default of
    // 1000.
    fun setMaxChg(value: Int) {
        maxChg = value
    }

    fun setSupplChgTime(value: Int) {
        supplChgTime = value
    }

    // Stores the value unchecked, and it is independent of the min, max and supplementary change
    // times set above.
    fun setExtChgTime(value: Int) {
        extChgTime = value
    }
}
