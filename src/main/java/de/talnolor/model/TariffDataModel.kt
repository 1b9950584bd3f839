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
)

class TariffDescriptionModel(
    val messages: List<Message>,
    val title: String?,
    val startSaleDate: String?,
    val tariffList: List<TariffModel>,
    val certificate: String?,
    val startSaleTime: TextModel,
    val endSaleTime: TextModel,
)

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

class FareConnectionTariffsModel(val messages: List<Message>, val connectionIndex: Int?, val fareConnectionList: List<FareConnectionModel>)

class PlaceModel(val valueId: String?, val name: String?, val position: Int?, val type: String?, val region: String?)

class CustomUrlModel(val title: String?, val url: String?)

/** A text with the lines it may take. */
class TextModel(val text: String?, val maxLines: Int)

/** A colour: its name and ARGB value. */
class StyleModel(val name: String?, val argb: Int?)

class TariffSourceModel(val name: String?, val url: String?)
