/*
 * Turns one tariff query result into the view-model tree of tariff descriptions, tariffs and
 * fares, plus fare connection groups and header styling. Each level is built by mapping over its
 * source list by index, and those indexes are matched against the mit values to set the flags at
 * description, tariff and fare level. A flag set at a level is passed down to every child below
 * it. `commonData` supplies the certificates and styling context. Fare connections then refer back
 * to the finished description models by index.
 */
package talnolor

import de.talnolor.model.CustomUrlModel
import de.talnolor.model.FareConnectionModel
import de.talnolor.model.FareConnectionTariffsModel
import de.talnolor.model.FareModel
import de.talnolor.model.PlaceModel
import de.talnolor.model.TariffDataModel
import de.talnolor.model.TariffDescriptionModel
import de.talnolor.model.TariffModel
import de.talnolor.model.TextModel
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * `hash` is passed unchanged into `requestHash`, while `hash` in the result comes from
 * `quotationInfo`. With `commonData` null, every certificate is null and the fare connection list
 * stays empty.
 */
@OptIn(ExperimentalEncodingApi::class)
fun buildResult(
    quotationInfo: TariffResult,
    mitValues: List<MitValue>?,
    hash: String?,
    commonData: CommonData?,
): TariffDataModel {
    val tariffDescMap = quotationInfo.tariffDescriptions.mapIndexed<TariffDescription, TariffDescriptionModel> { tariffDescIdx, tariffDescription ->
        val isTIBGValue = mitValues?.any {
            // An FS value that matches this description index flags every tariff and fare under
            // it, whatever its tariff or fare category index.
            it.type == MitValueType.FS && it.tariffDescriptionIndex == tariffDescIdx
        } ?: false
        // This is the subset of mit values for this description, used for the tariff and fare
        // checks. It is null when `mitValues` is null, and those checks then fall to false through
        // the elvis.
        val mitValuesFiltered = mitValues?.filter {
            it.tariffDescriptionIndex == tariffDescIdx
        }

        val tariffList = tariffDescription.tariffs.mapIndexed<Tariff, TariffModel> { tariffIdx, tariff ->
            val isTIBG = isTIBGValue || (mitValuesFiltered?.any {
                // The tariff index of an F value is only compared within the current description,
                // because the list is already filtered by description index.
                it.type == MitValueType.F && it.tariffIndex == tariffIdx
            } ?: false)
            val additionalInformation = HashMap<String, Any>()
            // When attributes are present, all four keys exist even if their lists are empty. When
            // attributes are null, the map stays empty.
            if (tariff.attributes != null) {
                additionalInformation["REDUCTION"] =
                    tariff.attributes?.reductions?.map { it.toString() } ?: emptyList<String>()
                additionalInformation["TRAVELLER"] =
                    tariff.attributes?.travellers?.map { it.toString() } ?: emptyList<String>()
                additionalInformation["USAGE"] =
                    tariff.attributes?.usages?.map { it.toString() } ?: emptyList<String>()
                additionalInformation["COMFORT"] =
                    tariff.attributes?.comforts?.map { it.toString() } ?: emptyList<String>()
            }
            val fareList = tariff.fareCategories.mapIndexed<FareCategory, FareModel>() { categoryIdx, fareCategory ->
                val isTIBGFare = isTIBG || (mitValuesFiltered?.any {
                    // A T value must match the description, tariff and fare category index. For
                    // example, a T value with indexes 0, 1 and 2 flags only the third fare of the
                    // second tariff of the first description.
                    it.type == MitValueType.T && it.tariffIndex == tariffIdx && it.fareCategoryIndex == categoryIdx
                } ?: false)

                FareFilterDefaults.prepare()
                // A fare built from a real category gets null in the sixth slot and an empty map,
                // so the attribute map reaches a FareModel only through the fallback below.
                FareModel(
                    fareCategory.name,
                    fareCategory.carrier,
                    fareCategory.place?.let { convertPlace(it) },
                    fareCategory.style?.let { StyleConverter.convert(it, commonData) },
                    fareCategory.description,
                    null,
                    isTIBGFare,
                    emptyMap<String, Any>()
                )
            }.ifEmpty {
                // A tariff with no fare categories still yields exactly one fare, built from the
                // tariff's own name, carrier, start station and background. The background's name
                // fills the slot that real categories leave null.
                listOf(
                    FareModel(
                        tariff.name,
                        tariff.carrier,
                        tariff.startStation?.let { convertPlace(it) },
                        tariff.startStationBackground?.let { StyleConverter.convert(it, commonData) },
                        tariff.description,
                        tariff.startStationBackground?.name,
                        isTIBG,
                        additionalInformation
                    )
                )
            }
            // The certificate is null when `commonData` is null or when the lookup by
            // `certificateIndex` yields null.
            TariffModel(
                MessageConverter.convert(commonData, tariff.messages),
                name = tariff.name,
                carrier = tariff.carrier,
                description = tariff.description,
                certificate = commonData?.certificates
                    ?.let { ListFinder.find(it, tariff.certificateIndex) }
                    ?.text,
                listOfFare = fareList,
                startStation = tariff.startStation?.let { convertPlace(it) },
                startStationBackground = tariff.startStationBackground?.let { StyleConverter.convert(it, commonData) },
                destinationStationBackground = tariff.destinationStationBackground?.let { StyleConverter.convert(it, commonData) },
                additionalInformation = additionalInformation,
                isTIBGTariff = tariff.isTIBGTariff,
                cityTicketStart = TextModel(tariff.cityTicketStart, 1),
                cityTicketDestination = TextModel(tariff.cityTicketDestination, 1)
            )
        }

        TariffDescriptionModel(
            MessageConverter.convert(commonData, tariffDescription.messages),
            title = tariffDescription.title,
            startSaleDate = tariffDescription.startSaleDate,
            tariffList,
            certificate = commonData?.certificates?.let {
                ListFinder.find(
                    it,
                    tariffDescription.certificateIndex
                )
            }?.text,
            startSaleTime = TextModel(tariffDescription.startSaleTime, 1),
            endSaleTime = TextModel(tariffDescription.endSaleTime, 1)
        )
    }

    // This list stays empty unless `commonData` is present, because the messages, colors and
    // certificates below all need it.
    val fareConnectionTariffsList = mutableListOf<FareConnectionTariffsModel>()
    if (commonData != null) {
        quotationInfo.fareConnectionGroups.forEach { gCon ->
            val fareConnList = mutableListOf<FareConnectionModel>()
            gCon.fareConnections.forEach { fCon ->
                val fareConnMessList = MessageConverter.convert(
                    commonData,
                    fCon.messages
                )
                // Each entry of `tariffDescriptionIndexes` must be a valid position in
                // `tariffDescMap`, or the list access throws IndexOutOfBoundsException.
                fareConnList.add(
                    FareConnectionModel(
                        message = fareConnMessList,
                        tariffDescriptionsIndexes = fCon.tariffDescriptionIndexes.map { tariffDescMap[it] },
                        title = fCon.title,
                        color = fCon.color?.let { StyleConverter.convert(it, commonData) },
                        description = fCon.description,
                        serviceLink = fCon.serviceLink,
                        certificate = ListFinder.find(commonData.certificates, fCon.certificateIndex)?.text,
                        fareConnectionCarrier = fCon.carrier?.let { convertPlace(it) },
                        accessDayTime = TextModel(fCon.accessDayTime, 1),
                        feasibilityDayTime = TextModel(fCon.feasibilityDayTime, 1)
                    )
                )
            }

            fareConnectionTariffsList.add(
                FareConnectionTariffsModel(
                    MessageConverter.convert(commonData, gCon.messages),
                    connectionIndex = gCon.connectionIndex,
                    fareConnectionList = fareConnList
                )
            )
        }
    }

    // The hash is Base64 encoded; a value that cannot be decoded is used as it is
    val decodedHash = quotationInfo.hash?.let {
        try {
            // `decodeToString` replaces malformed UTF-8 instead of throwing, so only a Base64
            // error reaches the catch.
            Base64.decode(it).decodeToString()
        } catch (e: IllegalArgumentException) {
            it
        }
    }
    // `isTIBG` looks only at the first mit value, so a TIBG entry later in the list does not
    // count. A null or empty list gives false.
    return TariffDataModel(
        header = MessageConverter.convert(commonData, quotationInfo.headerMessages),
        serviceLink = quotationInfo.serviceLink?.let(::convertPlace),
        headerModeOfTransportBackground = quotationInfo.headerModeOfTransportBackground
            ?.let { StyleConverter.convert(it, commonData) },
        buttonColor = quotationInfo.buttonColor?.let { StyleConverter.convert(it, commonData) },
        buttonTextColor = quotationInfo.buttonTextColor?.let { StyleConverter.convert(it, commonData) },
        loadingSpinnerColor = quotationInfo.loadingSpinnerColor?.let { StyleConverter.convert(it, commonData) },
        errorIconColor = quotationInfo.errorIconColor?.let { StyleConverter.convert(it, commonData) },
        customUrls = quotationInfo.customUrls.map { CustomUrlModel(it.title, it.url) },
        tariffSource = quotationInfo.tariffSource?.let { TariffSourceConverter.convert(it) },
        isTIBG = mitValues?.firstOrNull()?.type == MitValueType.TIBG,
        tariffDescriptionList = tariffDescMap,
        fareConnectionTariffsList = fareConnectionTariffsList,
        requestHash = hash,
        hash = decodedHash,
        reload = quotationInfo.action == TariffAction.RELOAD,
        infoBoxGroups = quotationInfo.tariffInfoBoxGroupL
    )
}

/**
 * Copies the five fields one to one. The same mapping is used for stations, fare places, carriers
 * and the service link.
 */
fun convertPlace(place: Place) =
    PlaceModel(
        valueId = place.valueId,
        name = place.name,
        position = place.position,
        type = place.type,
        region = place.region,
    )
