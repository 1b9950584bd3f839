/*
 * Defines the serializable request body for a HimMatch service call, holding a required list of
 * filter groups plus many optional flags, enums and limits. It extends HciRequestBase. Every
 * property except fltrGrpL has a default, so a caller can build a request from filter groups alone
 * and then change any var property before encoding.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName replaces the Kotlin class name as this type's serial name, which polymorphic encoding
 * uses as the type tag. With kotlinx defaults, a property still at its default, such as maxRes at
 * 10000, is left out of the output. When decoding, a missing fltrGrpL makes decoding fail, while
 * other missing fields take their defaults.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_HimMatch")
public class HimMatchRequest (
  public var fltrGrpL     : List<FilterGroup>,
  public var geoDataL     : List<GeoData> = emptyList(),
  public var jnyFltrL     : List<JourneyFilter> = emptyList(),
  public var advanced     : Boolean = false,
  public var entryExitMode    : EntryExitMode = talnolor.EntryExitMode.INOUT,
  public var impact     : Impact = talnolor.Impact.NONE,
  public var lineIdMatchConsiderSublines    : Boolean = false,
  public var lineList     : Boolean = false,
  public var lineListMode     : LineListMode = talnolor.LineListMode.ALL,
  public var matchEquivRegionMode   : MatchEquivRegionMode = talnolor.MatchEquivRegionMode.CONFIG,
  public var matchEquivStopTypes    : MatchEquivStopTypes = talnolor.MatchEquivStopTypes.CONFIG,
  public var matchEquivStopsMode    : MatchEquivStopsMode = talnolor.MatchEquivStopsMode.CONFIG,
  public var matchSegments    : MatchSegments = talnolor.MatchSegments.CONFIG,
  public var maxRes     : Int = 10000,
  public var msgSourceFilter    : String? = null,
  public var passlist     : Boolean = false,
  public var retAffOp     : Boolean = false,
  public var retAffReg    : Boolean = false,
  public var retAffRoutes     : Boolean = false,
  public var retAffSt     : Boolean = true,
  public var retHimJrnResNum    : Boolean = false,
  public var retHimMsgContent   : Boolean = false,
  public var retJourneys     : Boolean = true,
  public var retNonOutputStops    : Boolean = false,
  public var retOnlyFirstLines    : Boolean = false,
  public var retOnlyMainMast    : Boolean = false,
  public var retResNum     : Boolean = false,
  public var retWarnAll     : Boolean = false,
  public var serviceBits    : Boolean = false,
  public var testMode     : Int? = null,
  public var testModeData     : String? = null,
  public var trainFromMatch   : Boolean = false,
  public var trainMatchMode   : TrainMatchMode = talnolor.TrainMatchMode.INTERVAL,
  public var trainNameList    : Boolean = false,
  public var trainNameMatchFormat   : Int = -1,
  public var trainNumberMatchType   : Int = 1,
  public var withKw     : Boolean = false,
  public var withOds    : Boolean = true
  ) : HciRequestBase()
