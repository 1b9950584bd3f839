/*
 * Holds one serializable service result: affected operators, regions, routes and locations, common
 * data, lines, match errors, journeys and warnings, two string lists and two counts. Every field
 * has an empty or zero default, so input that omits a field still decodes.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the class name as this type's identifier when it is encoded
 * polymorphically as a ServiceResultContent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_HimMatch")
class HimMatchResult(
    private var affOpL: List<OperatorData> = listOf(),
    private var affRegL: List<RegionData> = listOf(),
    private var affRouteL: List<RouteData> = listOf(),
    private var affStL: List<LocationData> = listOf(),
    private var common: CommonData? = null,
    private var lineL: List<LineData> = listOf(),
    private var matchErrL: List<MatchErrorData> = listOf(),
    private var matchJnyL: List<MatchJourneyData> = listOf(),
    private var matchWarnL: List<MatchWarningData> = listOf(),
    private var techMsgL: List<String> = listOf(),
    private var trainNameL: List<String> = listOf(),
    private var numOfHimJrnRes: Int = 0,
    private var numOfRes: Int = 0
) : ServiceResultContent()
