/*
 * Holds a tariff result as nested plain holders with no logic apart from canReload. The result
 * lists tariff descriptions, each with its tariffs and their fares, and fare connections grouped
 * per connection index. Colours come as StyleModel pairs of name and ARGB value, and texts with a
 * line limit come as TextModel. A tariff source may carry a ticket library's relation tree, whose
 * products refer to stations by index into its station table. Station entries and their name lists
 * may be null.
 */
package de.talnolor.model

/**
 * The tariffs of a connection or a tariff search as the app shows them: the tariff descriptions
 * with their tariffs and fares, the fare connections, and the result's header, colours and links.
 */
class TariffDataModel(
    val header: List<Message>,
    val serviceLink: PlaceModel?,
    val headerModeOfTransportBackground: StyleModel?,
    val buttonColor: StyleModel?,
    val buttonTextColor: StyleModel?,
    val loadingSpinnerColor: StyleModel?,
    val errorIconColor: StyleModel?,
    val customUrls: List<CustomUrlModel>,
    val tariffSource: TariffSourceModel?,
    val isTIBG: Boolean,
    val tariffDescriptionList: List<TariffDescriptionModel>,
    val fareConnectionTariffsList: List<FareConnectionTariffsModel>,
    val requestHash: String?,
    val hash: String?,
    val reload: Boolean,
    /** The context of the connection that the tariffs belong to, which a ticket shop rebuilds it from. */
    val reconstructionKey: String? = null,
    val tariffId: String? = null,
    /** The key that a ticket shop authorizes the sale with. */
    val authKey: String? = null,
    /** The tariff info box groups that the server sent. */
    val infoBoxGroups: List<talnolor.TariffInfoBoxGroup> = emptyList(),
) {
    /** Whether the tariffs can be loaded again (the server asked for a reload). */
    fun canReload(): Boolean = reload
}

/**
 * One tariff description with its messages, title, sale window and tariffs. The sale start and end
 * times are always present as TextModel, though their text may be null.
 */
class TariffDescriptionModel(
    val messages: List<Message>,
    val title: String?,
    val startSaleDate: String?,
    val tariffList: List<TariffModel>,
    val certificate: String?,
    val startSaleTime: TextModel,
    val endSaleTime: TextModel,
)

/**
 * A tariff with its fares and start station; additionalInformation is an open map of untyped
 * values, stored as given.
 */
class TariffModel(
    val messages: List<Message>,
    val name: String?,
    val carrier: String?,
    val description: String?,
    val certificate: String?,
    val listOfFare: List<FareModel>,
    val startStation: PlaceModel?,
    val startStationBackground: StyleModel?,
    val destinationStationBackground: StyleModel?,
    val additionalInformation: Map<String, Any>,
    val isTIBGTariff: Boolean,
    val cityTicketStart: TextModel,
    val cityTicketDestination: TextModel,
)

/** A fare: its name, carrier and place, colour, and price (description). */
class FareModel(
    val name: String?,
    val carrier: String?,
    val place: PlaceModel?,
    val style: StyleModel?,
    val description: String?,
    val styleName: String?,
    val isTIBG: Boolean,
    val additionalInformation: Map<String, Any>,
)

/**
 * One fare connection with its title, colour, carrier and time texts. tariffDescriptionsIndexes
 * holds the description objects themselves, not integer indices.
 */
class FareConnectionModel(
    val message: List<Message>,
    val tariffDescriptionsIndexes: List<TariffDescriptionModel>,
    val title: String?,
    val color: StyleModel?,
    val description: String?,
    val serviceLink: String?,
    val certificate: String?,
    val fareConnectionCarrier: PlaceModel?,
    val accessDayTime: TextModel,
    val feasibilityDayTime: TextModel,
)

/**
 * Groups fare connections under a connection index that may be null.
 */
class FareConnectionTariffsModel(val messages: List<Message>, val connectionIndex: Int?, val fareConnectionList: List<FareConnectionModel>)

/**
 * A place or carrier reference in which every field may be null.
 */
class PlaceModel(val valueId: String?, val name: String?, val position: Int?, val type: String?, val region: String?)

/**
 * A titled link; either part may be null.
 */
class CustomUrlModel(val title: String?, val url: String?)

/** A text with the lines it may take. */
class TextModel(val text: String?, val maxLines: Int)

/** A colour: its name and ARGB value. */
class StyleModel(val name: String?, val argb: Int?)

/** Where the tariffs come from, with the relation tree and station table of a ticket library's data. */
class TariffSourceModel(
    val name: String?,
    val url: String?,
    val rootRelation: TariffRelation? = null,
    val stationTable: TariffStationTable? = null,
)

/** A relation of a ticket library's tariff tree: its path, the products sold on it, and the relations below. */
class TariffRelation(
    val path: String?,
    val products: List<TariffRelationProduct> = emptyList(),
    val children: List<TariffRelation> = emptyList(),
)

/**
 * A product of a relation: its path and name, zone, validity (date yyMMdd or yyyyMMdd, time
 * ddHHmmss), start and end station, vias, travellers and fare.
 */
class TariffRelationProduct(
    val path: String?,
    val name: String?,
    val zoneIndex: Long? = null,
    val dateTime: TariffDateTime? = null,
    val startIndex: Long? = null,
    val endIndex: Long? = null,
    val via: TariffVia? = null,
    val travellers: TariffTravellers? = null,
    val fare: TariffFareInfo? = null,
    val isProductData: Boolean = false,
)

/**
 * Both parts are raw strings in the formats documented on TariffRelationProduct; nothing here
 * parses or checks them.
 */
class TariffDateTime(val date: String?, val time: String?)

/** The vias of a product: station indices, and the locations it starts and ends at. */
class TariffVia(val viaIndices: List<Long> = emptyList(), val startLocationIndex: Long? = null, val endLocationIndex: Long? = null)

/**
 * The traveller count is a plain Int with no range check.
 */
class TariffTravellers(val count: Int, val travellerClass: String?)

/**
 * Holds only a currency string.
 */
class TariffFareInfo(val currency: String?)

/** The stations that a tariff tree's indices name. */
class TariffStationTable(val stations: List<TariffStation?> = emptyList())

/** A station of a tariff tree: its names, the first being its main one. */
class TariffStation(val names: List<String>? = null)
