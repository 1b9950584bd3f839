/*
 * Each constant pairs the method's wire name with a lambda that yields the serializer of its
 * result. resultSerializer runs that lambda once, on first read, and keeps the serializer for its
 * constant. byWireName maps a wire name from the server back to its constant.
 */
package talnolor

import kotlinx.serialization.KSerializer

/**
 * The HCI methods that the client sends, with the name on the wire and the model of their result.
 */
enum class ServiceMethod(val wireName: String, private val resultModel: () -> KSerializer<out ServiceResultContent>) {
    SERVER_INFO("ServerInfo", { HciServiceResult.serializer() }),
    LOC_MATCH("LocMatch", { LocMatchResult.serializer() }),
    TRIP_SEARCH("TripSearch", { TripResult.serializer() }),
    /**
     * Shares TripResult with TRIP_SEARCH, so both decode the same result shape.
     */
    RECONSTRUCTION("Reconstruction", { TripResult.serializer() }),
    JOURNEY_GEO_POS("JourneyGeoPos", { JourneyResult.serializer() }),
    JOURNEY_MATCH("JourneyMatch", { JourneyMatchResult.serializer() }),
    TARIFF_SEARCH("TariffSearch", { TariffSearchResult.serializer() }),
    // station board and location search
    STATION_BOARD("StationBoard", { HciStationBoardResult.serializer() }),
    LOC_GEO_POS("LocGeoPos", { LocGeoPosResult.serializer() }),
    LOC_DETAILS("LocDetails", { LocDetailsResult.serializer() }),
    // push service (SubscriptionRepository) and disruption messages
    SUBSCR_USER_CREATE("SubscrUserCreate", { UserCreateResponse.serializer() }),
    SUBSCR_USER_UPDATE("SubscrUserUpdate", { UserUpdateResponse.serializer() }),
    SUBSCR_USER_DETAILS("SubscrUserDetails", { UserDetailsResponse.serializer() }),
    SUBSCR_USER_DELETE("SubscrUserDelete", { SubscrUserDeleteResult.serializer() }),
    SUBSCR_CHANNEL_CREATE("SubscrChannelCreate", { ChannelCreateResponse.serializer() }),
    SUBSCR_CHANNEL_UPDATE("SubscrChannelUpdate", { ChannelUpdateResponse.serializer() }),
    SUBSCR_CHANNEL_DELETE("SubscrChannelDelete", { ChannelDeleteResponse.serializer() }),
    SUBSCR_CREATE("SubscrCreate", { SubscriptionCreateResponse.serializer() }),
    SUBSCR_UPDATE("SubscrUpdate", { SubscriptionUpdateResponse.serializer() }),
    SUBSCR_DELETE("SubscrDelete", { SubscriptionDeleteResponse.serializer() }),
    SUBSCR_SEARCH("SubscrSearch", { SubscriptionSearchResponse.serializer() }),
    SUBSCR_DETAILS("SubscrDetails", { SubscriptionDetailsResponse.serializer() }),
    HIM_MATCH("HimMatch", { HimMatchResult.serializer() }),
    // the route of a walk section (GisRequests)
    GIS_ROUTE("GisRoute", { GisRouteResult.serializer() }),
    /**
     * The semicolon ends the constants so that members can follow.
     */
    ;

    /**
     * by lazy uses its default synchronized mode, so concurrent first reads still build the
     * serializer only once.
     */
    val resultSerializer: KSerializer<out ServiceResultContent> by lazy { resultModel() }

    companion object {
        /**
         * A linear, case-sensitive scan over all constants: "LocMatch" gives LOC_MATCH, while
         * "locmatch", an unknown name or null gives null.
         */
        fun byWireName(name: String?): ServiceMethod? = entries.firstOrNull { it.wireName == name }
    }
}

/**
 * Inside ReceiptViewModel, the nested RequestType enum shadows this alias.
 */
typealias RequestType = ServiceMethod
