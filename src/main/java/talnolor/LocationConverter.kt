/*
 * Turns service response data into app Location and LocationHint models. collectResultLocations
 * keeps the results with status OK and converts each location through toLocation, which calls
 * fillLocation. fillLocation reads index references on the location against the tables of the
 * shared CommonInfo: info texts, products, icons, styles, grids and further locations. It starts
 * from the fields of a given Location and overwrites a field only where the response supplies
 * data, recursing for the main mast and for child locations. Hints come from
 * CommonInfo.convertHints, which getHintsOfResult reaches for connection, trip and journey
 * results.
 */
package talnolor

import de.talnolor.model.CoordSystemInfo
import de.talnolor.model.DataGrid
import de.talnolor.model.ExpandState
import de.talnolor.model.FloorInfo
import de.talnolor.model.GridData
import de.talnolor.model.GridInfo
import de.talnolor.model.InfoItem
import de.talnolor.model.LineSegment
import de.talnolor.model.Location
import de.talnolor.model.LocationHint
import de.talnolor.model.LocationTypeEnum
import de.talnolor.model.MapMarkerInfo
import de.talnolor.model.ProductMask
import haf.LocationState

fun collectResultLocations(response: TalnolorResponse, allLocs: Boolean): ArrayList<Location> {
    val locations = ArrayList<Location>()
    if (response.results.isNotEmpty()) {
        // Results with any other status are dropped without notice, so a partly failed batch still
        // yields the locations of its OK entries.
        val validResults = response.results.filter { it.status == ResultStatus.OK }

        // The flag is set once any geo-position result appears, and then the whole merged list is
        // sorted, including locations from match or search results in the same response.
        var sort = false

        // Get all locations from the various responses
        validResults.forEach { resultEntry ->
            val (fetchedLocs, commonInfo) = when (val serviceResult = resultEntry.result) {
                is LocMatchResult -> Pair(serviceResult.match.locations, serviceResult.common)
                is LocGeoPosResult -> Pair(serviceResult.locations, serviceResult.common).also { sort = true }
                is LocSearchResult -> Pair(serviceResult.locations, serviceResult.common)
                else -> Pair(null, null)
            }

            // Locations without a coordinate are skipped before conversion, so they never reach
            // the returned list.
            fetchedLocs?.filter { it.coordinate != null }?.forEach { hciLoc ->
                val loc = hciLoc.toLocation(commonInfo)
                // Unless allLocs is set, a location whose id was already collected is dropped, so
                // the first occurrence across all results wins; with allLocs every location with a
                // coordinate is kept.
                if (allLocs || locations.isEmpty() || !locations.any { l -> l.id == loc.id }) {
                    locations.add(loc)
                }
            }
        }

        // Sort the results of a geo position search
        if (sort && locations.size > 1) {
            locations.sortWith(LocationComparator())
        }
    }

    return locations
}

/**
 * Builds one hint for each location hint of this CommonInfo that has text; hints with null text
 * are skipped.
 */
fun CommonInfo.convertHints(): ArrayList<LocationHint> {
    val hints = ArrayList<LocationHint>()
    locationHints.forEach { hintEntry ->
        val text = hintEntry.text
        if (text != null) {
            // Types other than UP, BR and VA fall back to VALID, the same level that VA gets.
            val level = when (hintEntry.type) {
                RemarkType.UP -> RemarkLevel.UPDATE
                RemarkType.BR -> RemarkLevel.BROKEN
                RemarkType.VA -> RemarkLevel.VALID
                else -> RemarkLevel.VALID
            }
            // The hint's location is resolved against this same CommonInfo, so its references
            // point into the same tables.
            val location = hintEntry.location?.toLocation(this)
            hints.add(LocationHint(text, level, location))
        }
    }
    return hints
}

/**
 * Only connection, trip and journey results carry hints here; any other result type, or a null
 * common block, gives an empty list.
 */
fun ResultEntry.getHintsOfResult(): List<LocationHint> = when (val serviceResult = result) {
    is ConnectionResult -> serviceResult.common
    is TripResult -> serviceResult.common
    is JourneyResult -> serviceResult.common
    else -> null
}?.convertHints().orEmpty()

fun HciLocation.toLocation(commonInfo: CommonInfo?): Location {
    // Starts from a blank Location with allLocs false, so the name is always taken from this
    // location, or is "" when it is null.
    return fillLocation(commonInfo, Location(), false)
}

fun HciLocation.fillLocation(commonInfo: CommonInfo?, location: Location, allLocs: Boolean): Location {
    // Every field is first seeded from the incoming location and is later overwritten only where
    // this location has data, so fillLocation can enrich an existing Location.
    var name = location.name
    var lineSegment = location.lineSegment
    var provider = location.provider
    var extId = location.extId
    var icon = location.icon
    var productMask = location.productMask
    val prodBits = location.prodBits
    var infotexts = location.infotexts
    var interAppUrl = location.interAppUrl
    var remark = location.remark
    var dataGrids = location.dataGrids
    var messages = location.messages
    var mainMast = location.mainMast
    var loadFactor = location.loadFactor
    var parkingData = location.parkingData
    location.globalId
    var mapMarkerContentStyleTemplateId = location.mapMarkerContentStyleTemplateId
    location.isHighlighted
    val isCurrentPosition = location.isCurrentPosition
    var products = location.products
    var childLocations = location.childLocations
    var floorInfo = location.floorInfo
    val serviceAreaId = location.serviceArea
    val extra = location.extraData

    // With allLocs true the incoming name is kept even when this location has one, for example
    // "Main St" stays "Main St" when the name here is "Main Street".
    name = if (!allLocs) this.name ?: "" else name

    val id = this.id
    this.extId?.let { extId = it.toInt() }
    // Kinds not listed here map to UNKNOWN.
    val type = when (this.type) {
        LocationKind.A -> LocationTypeEnum.ADDRESS
        LocationKind.P -> LocationTypeEnum.POI
        LocationKind.C -> LocationTypeEnum.COORDINATE
        LocationKind.S -> LocationTypeEnum.STATION
        LocationKind.HL -> LocationTypeEnum.HAILING_POINT
        LocationKind.MCP -> LocationTypeEnum.MCP
        else -> LocationTypeEnum.UNKNOWN
    }
    val code = this.code

    coordinate?.let { coord ->
        lineSegment = LineSegment(coord.latitude, coord.longitude)

        // Floor grids can only be resolved with a CommonInfo; without one the floor list is empty
        // and floorInfo keeps its incoming value.
        val floors = if (commonInfo == null) {
            emptyList<GridData>()
        } else {
            // Each grid ref indexes gridDataList, each of its children indexes gridInfoList, and
            // their children index coordSystemList, which builds a three-level tree.
            coord.gridRefs.map { gridRef ->
                val gridDataItem = commonInfo.gridDataList[gridRef.index]

                val gridInfos = gridRef.children.map { infoRef ->
                    val gridInfoItem = commonInfo.gridInfoList[infoRef.index]

                    val coordSystems = infoRef.children.map { coordRef ->
                        val coordSystem = commonInfo.coordSystemList[coordRef.index]

                        // Each coordinate system also carries the index and name of its parent
                        // grid data and grid info, so it can be used without walking back up the
                        // tree.
                        CoordSystemInfo(
                            coordSystem.name,
                            coordSystem.index,
                            coordSystem.label,
                            coordSystem.detail,
                            when (coordSystem.type) {
                                // The geo type becomes a number: HAFASGEO 0, PLANAR 1, WGS_84 2,
                                // and any other type -1.
                                GeoPosType.HAFASGEO -> 0
                                GeoPosType.PLANAR -> 1
                                GeoPosType.WGS_84 -> 2
                                else -> -1
                            },
                            gridDataItem.index,
                            gridInfoItem.index,
                            gridDataItem.name,
                            gridInfoItem.name
                        )
                    }

                    GridInfo(
                        gridInfoItem.name,
                        gridInfoItem.index,
                        gridInfoItem.info,
                        coordSystems,
                        gridDataItem.index
                    )

                }

                GridData(
                    gridDataItem.name,
                    gridDataItem.index,
                    gridDataItem.info,
                    gridInfos
                )
            }
        }

        // floorInfo is replaced only when at least one grid ref resolved.
        if (floors.isNotEmpty()) {
            floorInfo = FloorInfo(floors)
        }
    }

    // A location is selectable only when its state is M.
    val isLocSelectable = state == LocationState.M
    // A zero product bit set keeps the incoming mask.
    if (productBits != 0) {
        productMask = ProductMask(productBits)
    }
    val inService = isInService

    if (commonInfo != null) {
        // This location has entries in commonInfo
        val infoList = ArrayList<InfoItem>()
        val infoTextList = infoTextRefs.map { commonInfo.infoTexts[it] }

        infoTextList.forEach { infoText ->
            when (infoText.type) {
                InfoTextType.I -> infoList.add(InfoItem(infoText.code, infoText.text))
                InfoTextType.W -> {
                    val text = infoText.longText
                    if (!text.isNullOrEmpty()) {
                        remark = text
                    }
                }
                else -> {}
            }
            // infotexts is replaced only when there is at least one info text ref; with none the
            // incoming list stays.
            infotexts = infoList
        }

        // Messages
        val messageCodes = messageRefs
        messages = MessageConverter.toMessages(commonInfo, messageCodes)

        // First warning text with content is used for remark
        val msg = messageCodes.asSequence()
                .map { commonInfo.infoTexts[it.remarkIndex] }
                .firstOrNull { it.type == InfoTextType.W && !it.longText.isNullOrEmpty() }
        if (msg != null) {
            remark = msg.longText
        }

        val lineClassInfo = productRefs
        // Products are replaced only when there are product refs; otherwise the incoming list is
        // kept.
        if (lineClassInfo.isNotEmpty()) {
            products = lineClassInfo
                    .map { commonInfo.products[it] }
                    .map { ProductConverter.toProduct(it, commonInfo) }
        }

        // get location icon
        val icoItem = ListFinder.getItem(commonInfo.icons, iconIndex)

        if (icoItem != null) {
            icon = IconConverter.toLocationIcon(icoItem, null, commonInfo)
        }

        // Availability data grids
        if (availabilityGrids.isNotEmpty() && !location.isCached && !location.isOffline) {
            val historicAvailDataList = ArrayList<DataGrid>()
            availabilityGrids.forEach { dsGridsData ->
                val dataGrid = DataGrid(
                    type = dsGridsData.type.toString(),
                    weekOffset = dsGridsData.weekOffset,
                    dateOffset = dsGridsData.dateOffset,
                    hours = dsGridsData.hours
                )

                dsGridsData.items.forEach { dsData ->
                    val levelCodes = dsData.levelCodes
                    // Only the last non-negative level code of a cell counts; for example [2, 5,
                    // -1] uses info text 5 at that row and column, and a cell with only negative
                    // codes adds no value.
                    val lastLevelCode = levelCodes.lastOrNull { it >= 0 }
                    if (lastLevelCode != null) {
                        val levelCode = commonInfo.infoTexts[lastLevelCode].text
                        dataGrid.addValue(dsData.row, dsData.column, levelCode)
                    }
                }
                historicAvailDataList.add(dataGrid)
            }
            dataGrids = historicAvailDataList
        }

        // Provider data
        providerInfo?.let { info ->
            info.geoData?.let {
                parkingData = GeoDataConverter.convert(it, commonInfo)
            }

            info.provider?.let {
                provider = it
            }

            info.interAppUrl?.let {
                interAppUrl = it
            }
        }

        // Resolve the main mast unless this location is one
        if (!isMainMast) {
            val mainMastLoc = ListFinder.getItem(commonInfo.locations, mainMastIndex)
            mainMastLoc?.let {
                mainMast = it.toLocation(commonInfo)
            }
        }

        // Content style template of the map marker
        val contentStyle = ListFinder.getItem(commonInfo.styles, contentStyleIndex)
        // The template id is taken only when the style and its template id are both present.
        contentStyle?.templateId?.let { mapMarkerContentStyleTemplateId = it }
    }

    // Add child locations
    val childLocs = children
    if (childLocs.isNotEmpty()) {
        // Children are converted afresh with toLocation, so the incoming childLocations are
        // replaced, not merged.
        childLocations = childLocs.map { loc ->
            loc.toLocation(commonInfo)
        }
    }

    val highlighted = isHighlighted

    val fareResult = fare
    if (fareResult != null) {
        // The fare result is mapped into loadFactor using the fare index and the same CommonInfo.
        loadFactor = FareMapper.buildResult(fareResult, fareIndex, null, commonInfo)
    }

    val globalId = this.globalId

    // Map marker type from the style template, with the info texts it shows
    val bannerInfo = ListFinder.getItem(commonInfo?.styles, markerStyleIndex)
    val markerType = when (bannerInfo?.templateId) {
        "TPL_DEF_BOOKEE" -> MapMarkerInfo.Type.BOOKEE
        "TPL_DEF_PLACE" -> MapMarkerInfo.Type.STATION
        "TPL_DEF_POI" -> MapMarkerInfo.Type.POI
        else -> null
    }
    val mapMarker = if (markerType == null) {
        null
    } else {
        val infoTextMap = LinkedHashMap<String, String>()
        // Only the listed codes with non-null text are kept. The LinkedHashMap keeps the order of
        // the refs, and a code that repeats replaces its value while keeping its first position.
        infoTextRefs.forEach { ref ->
            val item = ListFinder.getItem(commonInfo?.infoTexts, ref) ?: return@forEach
            val key = item.code ?: return@forEach
            when (key) {
                "BT",
                "MA",
                "OP",
                "TE",
                "WW",
                "CHARGE_LEVEL",
                "SLOT_COUNT",
                "AVAILABLE_SLOTS",
                "AVAILABLE_SLOTS_CHARGER",
                "SLOT_COUNT_CHARGER",
                "EXPECTED_RANGE_IN_METER",
                "PRICING_DESCRIPTION",
                "IMAGE_LINK",
                "CURRENTLY_AVAILABLE_BOOKEES" -> {
                    val value = item.text ?: return@forEach
                    infoTextMap[key] = value
                }
            }
        }
        MapMarkerInfo(markerType, infoTextMap)
    }

    // The same style entry is read again for its display mode; EXP and INT expand, and anything
    // else, including a missing style, collapses.
    val expandInfo = ListFinder.getItem(commonInfo?.styles, markerStyleIndex)
    val expand = when (expandInfo?.displayMode) {
        MapDisplayState.EXP,
        MapDisplayState.INT -> ExpandState.EXPANDED

        else -> ExpandState.COLLAPSED
    }

    // The first geo area whose type text is GEO_SVCAREA supplies the service area id; without one
    // the incoming serviceArea is kept.
    val svcarea = geoData.mapNotNull { geoItem -> geoItem.area }.find { area -> "GEO_SVCAREA" == area.type.toString() }

    // The arguments are positional and must stay in the order of the Location constructor
    // parameters.
    return Location(
        name,
        type,
        lineSegment,
        code,
        provider,
        extId,
        id,
        isLocSelectable,
        icon,
        productMask,
        prodBits,
        infotexts,
        interAppUrl,
        remark,
        dataGrids,
        messages,
        mainMast,
        inService,
        loadFactor,
        parkingData,
        globalId,
        mapMarker,
        expand,
        mapMarkerContentStyleTemplateId,
        highlighted,
        isCurrentPosition,
        products,
        childLocations,
        floorInfo,
        if (svcarea != null) svcarea.id else serviceAreaId,
    ).apply {
        // extraData is not a constructor argument, so it is copied from the incoming location
        // after construction.
        extraData = extra
    }
}
