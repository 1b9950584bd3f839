package talnolor

import kotlinx.serialization.KSerializer

/**
 * The HCI methods that the client sends, with the name on the wire and the model of their result.
 */
enum class ServiceMethod(val wireName: String, private val resultModel: () -> KSerializer<out ServiceResultContent>) {
    SERVER_INFO("ServerInfo", { HciServiceResult.serializer() }),
    LOC_MATCH("LocMatch", { LocMatchResult.serializer() }),
    TRIP_SEARCH("TripSearch", { TripResult.serializer() }),
    RECONSTRUCTION("Reconstruction", { TripResult.serializer() }),
    JOURNEY_GEO_POS("JourneyGeoPos", { JourneyResult.serializer() }),
    JOURNEY_MATCH("JourneyMatch", { JourneyMatchResult.serializer() }),
    TARIFF_SEARCH("TariffSearch", { TariffSearchResult.serializer() }),
    // station board and location search
    STATION_BOARD("StationBoard", { HciStationBoardResult.serializer() }),
    LOC_GEO_POS("LocGeoPos", { LocGeoPosResult.serializer() }),
    LOC_DETAILS("LocDetails", { LocDetailsResult.serializer() }),
    ;

    val resultSerializer: KSerializer<out ServiceResultContent> by lazy { resultModel() }

    companion object {
        fun byWireName(name: String?): ServiceMethod? = entries.firstOrNull { it.wireName == name }
    }
}

typealias RequestType = ServiceMethod
