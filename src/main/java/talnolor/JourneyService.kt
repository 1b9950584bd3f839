/*
 * Sends two kinds of journey queries and turns their responses into ConnectionItem lists sorted by
 * sortKey. requestJourneys builds a ServiceJourneyRequest for a geographic rectangle, adds
 * filters, an interval and a calc type, sends it through requestAll and runs checkResult.
 * requestJourneyMatch builds a MatchRequest and sends it through request. Both pass their result
 * content to the companion's parseJourneys, which accepts only JourneyResult or
 * JourneyMatchResult. It converts every journey against that response's shared common data.
 */
package talnolor

import java.util.ArrayList

class JourneyService(context: ParserContext) : ResponseParser(context) {

    /**
     * Settings are copied from params only when they carry a usable value, so anything left out
     * keeps the request's own defaults.
     */
    suspend fun requestJourneys(params: JourneyParams): List<ConnectionItem> {
        val extCfg = HciConverter.toGeoRect(params.rect)
        val dataJny = ServiceJourneyRequest(extCfg, 8388603)
        // A zero or negative maxJourneys leaves the request's own limit in place.
        if (params.maxJourneys > 0) {
            dataJny.maxJourneys = params.maxJourneys
        }
        val viaLoc = params.stationFilter
        val aviaAttr = ArrayList<JourneyFilter>()
        // Only one branch runs, so the journey id outranks the connection context, which outranks
        // the station and product filters. For example, with both journey and connection set, only
        // the JID filter is added.
        if (params.journey != null) {
            aviaAttr.add(JourneyFilter(FilterField.JID, FilterMode.INC, params.journey?.id))
        } else if (params.connection != null) {
            aviaAttr.add(JourneyFilter(FilterField.CTX_RECON, FilterMode.INC, params.connection?.reconstructionContext))
        } else {
            // A null or empty station filter adds no STATIONS filter at all.
            if (viaLoc != null && viaLoc.isNotEmpty()) {
                aviaAttr.add(JourneyFilter(FilterField.STATIONS, FilterMode.INC, viaLoc))
            }
            if (params.products != null) {
                // Products are sent as their string form with BIT mode, not INC.
                aviaAttr.add(JourneyFilter(FilterField.PROD, FilterMode.BIT, params.products.toString()))
            }
        }
        val virtPattern = params.attributes
        // The attribute filter sits outside the branches above, so it is added whichever branch
        // ran, but only when the attribute list is non-empty.
        if (virtPattern != null && virtPattern.isNotEmpty()) {
            aviaAttr.add(JourneyFilter(
                FilterField.ATTRJ,
                FilterMode.INC,
                params.attributes,
            ))
        }
        dataJny.filters = aviaAttr

        // Both values must be positive. A size of 60 with a step of 0 sets neither.
        if (params.intervalSize > 0 && params.intervalStep > 0) {
            dataJny.intervalSize = params.intervalSize
            dataJny.intervalStep = params.intervalStep
        }
        // Any mode not listed falls to null, which leaves the request's calcType untouched.
        val calcType = when (params.calcMode) {
            CalcMode.CALC -> CalcType.CALC
            CalcMode.CALC_REPORT -> CalcType.CALC_REPORT
            CalcMode.CALC_FOR_REPORT -> CalcType.CALC_FOR_REPORT
            CalcMode.CALC_FOR_REPORT_START -> CalcType.CALC_FOR_REPORT_START
            CalcMode.CALC_ONLY -> CalcType.CALC_ONLY
            CalcMode.REPORT_ONLY -> CalcType.REPORT_ONLY
            CalcMode.REPORT_ONLY_WITH_STOPS -> CalcType.REPORT_ONLY_WITH_STOPS
            else -> null
        }
        if (calcType != null) {
            dataJny.calcType = calcType
        }
        // checkResult runs before the results are read, and only the first entry is parsed. With
        // no entries, null reaches parseJourneys, which throws ParseException.
        val response = requestAll(ServiceRequest(dataJny, RequestType.JOURNEY_GEO_POS))
        checkResult(response)
        val responseEntry = response.results.firstOrNull()
        return parseJourneys(responseEntry?.result)
    }

    suspend fun requestJourneyMatch(params: JourneyMatchParams): List<ConnectionItem> {
        val bottomTest = ArrayList<JourneyFilter>()
        if (params.uic != null) {
            bottomTest.add(JourneyFilter(FilterField.UIC, FilterMode.INC, params.uic))
        }
        if (params.products != null) {
            bottomTest.add(JourneyFilter(FilterField.PROD, FilterMode.BIT, params.products.toString()))
        }
        val input = params.input
        // A missing time, date or station becomes null in the MatchRequest rather than failing.
        val step = params.time?.let { HciConverter.toTime(it, withSeconds = true) }
        val mRenderer = params.date?.let { HciConverter.toDate(it) }
        val junction = params.station?.id
        val matchRequest = MatchRequest(bottomTest, mRenderer, junction, input, step)
        // The response is cast directly. The type of its content is checked later, in
        // parseJourneys.
        val requestEntry = request(matchRequest, RequestType.JOURNEY_MATCH) as ServiceResultEntry

        return parseJourneys(requestEntry.result)
    }

    companion object {
        @JvmStatic
        fun parseJourneys(result: ServiceResultContent?): List<ConnectionItem> {
            val journeys: List<ServiceJourney>
            val common: ServiceCommon?
            val fromProfile: String?
            val toProfile: String?
            when (result) {
                is JourneyResult -> {
                    journeys = result.jnyL
                    common = result.common
                    fromProfile = result.fpB
                    toProfile = result.fpE
                }
                is JourneyMatchResult -> {
                    journeys = result.jnyL
                    common = result.common
                    fromProfile = result.fpB
                    toProfile = result.fpE
                }
                else -> throw ParseException("Illegal HCI method in response", null)
            }

            // Without common data the result is an empty list, even when journeys are present.
            return common?.let { serviceCommon ->
                journeys.map { journey ->
                    var paramsJ = ConnectionConverter.convert(journey, serviceCommon, null, 6)

                    // A journey with fewer than two stops gets null first and last stops. The
                    // first stop uses the secondary conversion and the last uses the primary one.
                    val splitStops = journey.getStops().takeIf { it.size >= 2 }
                    val firstStop = splitStops?.let { HciStopConverter.convertStopSecondary(it.first(), serviceCommon, true) }
                    val lastStop = splitStops?.let { HciStopConverter.convertStopPrimary(it.last(), serviceCommon, true) }

                    // With exactly four stops, the two middle ones are converted as well
                    val firstHourUsageStop = journey.getStops().takeIf { it.size == 4 }
                        ?.let { it[1]?.let { usage -> HciStopConverter.buildStop(usage, serviceCommon, false) } }

                    // A null entry at index 2 yields a null platformCategory instead of skipping
                    // the journey.
                    val platformCategory = journey.getStops().takeIf { it.size == 4 }
                        ?.let { it[2]?.let { platform -> HciStopConverter.buildStop(platform, serviceCommon, false) } }

                    // Stop names are filled from the converted stops only when the converter left
                    // them null. Existing names are never overwritten.
                    if (paramsJ.firstStopName == null && firstStop != null) {
                        paramsJ = paramsJ.copy(firstStopName = firstStop.location.name)
                    }
                    if (paramsJ.lastStopName == null && lastStop != null) {
                        paramsJ = paramsJ.copy(lastStopName = lastStop.location.name)
                    }

                    val hierMap = journey.polylineGroup
                    // A missing polyline group or polyline gives an empty list.
                    val classOptions = hierMap?.polyline?.let { cls ->
                        ArrayList(GeoConverter.convertGeo(cls, serviceCommon))
                    } ?: emptyList()

                    // Only the first service day is used. With none, locationPrivacy stays null.
                    val wls = journey.serviceDays.firstOrNull()
                    // A missing journey number becomes -1.
                    val exportOrientation = journey.number ?: -1
                    val locationPrivacy = wls?.let { SortModeMapper.map(it, fromProfile, toProfile, -1, -1) }
                    val specialStopCount = journey.polylineGroup?.layers ?: emptyList()
                    val maxStopStatus = journey.polylineGroup?.sections ?: emptyList()

                    // After mapping, items are sorted ascending by sortKey. compareValues places
                    // null keys first.
                    ConnectionItem(
                        paramsJ,
                        firstStop,
                        lastStop,
                        firstHourUsageStop,
                        platformCategory,
                        exportOrientation,
                        journey.direction,
                        locationPrivacy,
                        journey.categoryCode?.let { it -> SEPERATOR.parse(it) },
                        journey.realtimeInfo,
                        journey.messages.isNotEmpty(),
                        classOptions,
                        specialStopCount,
                        maxStopStatus,
                    )
                }.sortedWith { o1, o2 -> compareValues(o1.sortKey, o2.sortKey) }
            } ?: emptyList()
        }
    }
}
