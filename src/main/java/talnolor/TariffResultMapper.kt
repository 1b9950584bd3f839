/*
 * Turns a tariff source model plus raw tariff content into a TariffProductDataModel.
 * buildTariffResult first picks the service name and the lookup path, reading them from JSON
 * fields through lookupTariffField for EOS content types. It then flattens the source's relation
 * tree with flattenRelations and scans it for a relation whose route equals the path, or a product
 * whose path equals it. A product match yields a full result with names, locations, travel date
 * and traveller data resolved through the source's station table; an exact route match, or no
 * match, yields a lightweight result with only path, tariff id and service. fromTariffData wraps
 * this and turns null content or an exception into null.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.model.Location
import de.talnolor.model.TariffDataModel
import de.talnolor.model.TariffRelation
import de.talnolor.model.TariffSourceModel
import java.util.ArrayList
import java.util.Date
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Converter for mapping raw tariff source models into the public [TariffProductDataModel].
 */
object TariffResultMapper {

    /**
     * Builds the user-facing tariff product data from a tariff source model and raw response content.
     */
    @JvmStatic
    fun buildTariffResult(
        source: TariffSourceModel?,
        tariffContent: String,
        tariffId: String?,
        contentType: TariffContentType?
    ): TariffProductDataModel {
        val isEosFamily = contentType == TariffContentType.EOS_SERIAL_DATA ||
            contentType == TariffContentType.EOS_RELATION_DATA ||
            contentType == TariffContentType.EOS_PRODUCT_DATA

        // True for relation and product data but not serial data, so EOS serial data and all
        // non-EOS types use the whole content string as the path.
        val isPathBasedLookup = isEosFamily && (
            contentType == TariffContentType.EOS_RELATION_DATA ||
                contentType == TariffContentType.EOS_PRODUCT_DATA)

        // A null or non-EOS content type falls back to MainConfig's EOS_SERVICE entry instead of
        // reading the content.
        val svc = if (isEosFamily) {
            // Null when the content isn't a JSON object or has no SVC field, so svc can be null in
            // the result.
            lookupTariffField(tariffContent, "SVC")
        } else {
            MainConfig.instance.getString("EOS_SERVICE", "talnolor")
        }

        val path = if (isPathBasedLookup) {
            // A missing PATH field or non-JSON content makes path null, which skips the relation
            // scan and yields a result with a null path.
            lookupTariffField(tariffContent, "PATH")
        } else {
            tariffContent
        }

        if (path != null && source != null) {
            val rootRelation = source.rootRelation
            if (rootRelation != null) {
                // The root is seeded both as the start list and in the accumulator; the loop below
                // stops at the first match in the order flattenRelations returns.
                val resultList = flattenRelations(
                    listOf(rootRelation),
                    arrayListOf(rootRelation),
                    RelationChildSelector()
                )

                for (relation in resultList) {
                    val route = relation.path
                    if (route != null) {
                        // Relations whose route is not a prefix of path are skipped
                        // entirely, including their products. Relations without a route always
                        // reach the product search.
                        if (!path.startsWith(route, false)) continue
                        if (route == path) {
                            // exact relation match returns lightweight result
                            return TariffProductDataModel(path, tariffId, svc)
                        }
                    }

                    // Product paths must equal the full path exactly; e.g. for path "A/B/C" under
                    // a relation routed "A/B", only a product with path "A/B/C" matches.
                    val matchingProduct = relation.products.find { p -> p.path == path }
                    if (matchingProduct != null) {
                        val infoText = matchingProduct.name
                        // A negative zone index means no zone; otherwise the zone is the first
                        // name of the station at that index.
                        val zoneNumber = matchingProduct.zoneIndex?.toInt()?.takeIf { it >= 0 }
                        val zone = zoneNumber?.let { source.stationTable?.stations?.get(it)?.names?.let { label -> label.firstOrNull() } }

                        // The travel date is built only when both the date and time strings are
                        // present.
                        val tourInfo = matchingProduct.dateTime?.takeIf { t -> t.time != null && t.date != null }
                        val travelDate = tourInfo?.let { t ->
                            val calendar = CalendarDate(0)
                            calendar.setTimeInMillis(0L)
                            val dateText = t.date
                            if (dateText != null) {
                                // Non-numeric date or time text throws NumberFormatException here,
                                // which fromTariffData turns into a null result.
                                val dateNumber = Integer.parseInt(dateText)
                                // date is encoded as yyMMdd or yyyyMMdd
                                if (dateNumber >= 10000) {
                                    // Worked example: 310815 gives day 15, month 815 / 100 = 8 and
                                    // year 31, stored as 2031; 20310815 gives the same day and
                                    // month with year 2031 kept as is.
                                    val day = dateNumber % 100
                                    val month = dateNumber % 10000 / 100
                                    val year = dateNumber / 10000
                                    calendar.set(1, if (year < 100) year + 2000 else year)
                                    calendar.set(2, month)
                                    calendar.set(5, day)
                                }
                            }
                            val day = calendar.dateValue()
                            val timeText = t.time
                            // time is encoded as ddHHmmss, converted to days * 2400 + HHmm
                            val time = if (timeText != null) {
                                val timeInt = Integer.parseInt(timeText)
                                // Worked example: "01143000" parses to 1143000, giving 1 * 2400 +
                                // 14 * 100 + 30 = 3830; the seconds digits are dropped.
                                timeInt / 1000000 * 2400 + timeInt % 1000000 / 10000 * 100 + timeInt % 10000 / 100
                            } else {
                                -1
                            }
                            // The day value and the days*2400+HHmm time go into a CalendarDate
                            // whose millisecond value backs the returned Date.
                            Date(CalendarDate(day, time).timeMillis())
                        }

                        // Start, end and location lookups use getOrNull, so an out-of-range index
                        // yields null instead of throwing.
                        val startStationName = matchingProduct.startIndex?.toInt()?.let { stationIdx ->
                            source.stationTable?.stations?.let { stations ->
                                stations.getOrNull(stationIdx)?.names?.let { label -> label.firstOrNull() }
                            }
                        }

                        val fareCurrency = matchingProduct.fare?.currency

                        val endStationName = matchingProduct.endIndex?.toInt()?.let { stationIdx ->
                            source.stationTable?.stations?.let { stations ->
                                stations.getOrNull(stationIdx)?.names?.let { label -> label.firstOrNull() }
                            }
                        }

                        // Via names keep index order; an entry with no names or an empty name list
                        // is left out, so this list can be shorter than the index list.
                        val viaStationNames = ArrayList<String>()
                        val stopNo = matchingProduct.via?.viaIndices
                        if (!stopNo.isNullOrEmpty()) {
                            stopNo.forEach { stationIdx ->
                                source.stationTable?.stations?.let { stations ->
                                    stations[stationIdx.toInt()]?.names?.let { label ->
                                        label.firstOrNull()?.let { text -> viaStationNames.add(text) }
                                    }
                                }
                            }
                        }

                        // The start and end locations wrap the whole station entry in a Location,
                        // not just its first name.
                        val startLoc = matchingProduct.via?.startLocationIndex?.toInt()?.let { locIdx ->
                            source.stationTable?.stations?.let { locations ->
                                locations.getOrNull(locIdx)?.let { Location(it) }
                            }
                        }

                        val endLoc = matchingProduct.via?.endLocationIndex?.toInt()?.let { locIdx ->
                            source.stationTable?.stations?.let { locations ->
                                locations.getOrNull(locIdx)?.let { Location(it) }
                            }
                        }

                        // A missing traveller block counts as zero persons.
                        val numPersons = matchingProduct.travellers?.count ?: 0
                        val personClass = matchingProduct.travellers?.travellerClass

                        // For EOS content only EOS_PRODUCT_DATA counts as product data; non-EOS
                        // types take the product's own flag.
                        val isProductData = if (isEosFamily) {
                            contentType == TariffContentType.EOS_PRODUCT_DATA
                        } else {
                            matchingProduct.isProductData
                        }

                        return TariffProductDataModel(
                            1,
                            infoText,
                            zone,
                            travelDate,
                            startStationName,
                            fareCurrency,
                            endStationName,
                            viaStationNames,
                            startLoc,
                            endLoc,
                            numPersons,
                            personClass,
                            isProductData,
                            path,
                            tariffId,
                            svc
                        )
                    }
                }
            }
        }

        // Reached when the path, source or root relation is null, or when no relation or product
        // matched.
        return TariffProductDataModel(path, tariffId, svc)
    }

    /**
     * Recursively flattens a relation tree into a flat list of the given relations and all their nested relations.
     */
    @JvmStatic
    fun flattenRelations(
        relations: Iterable<TariffRelation>,
        accumulator: ArrayList<TariffRelation>,
        selector: RelationChildSelector
    ): ArrayList<TariffRelation> {
        // Each input relation is expanded through the selector into the accumulator, which may
        // already hold pre-seeded entries.
        for (item in relations) {
            @Suppress("UNCHECKED_CAST")
            accumulator.addAll(selector.invoke(item) as Iterable<TariffRelation>)
        }

        // Despite its name this list keeps relations that have children; pre-seeded accumulator
        // entries count too, so their children form the next level.
        val withProducts = ArrayList<TariffRelation>()
        for (relation in accumulator) {
            if (relation.children.isNotEmpty()) {
                withProducts.add(relation)
            }
        }

        val topLevelChildren = ArrayList<TariffRelation>()
        for (relation in withProducts) {
            topLevelChildren.addAll(relation.children)
        }

        // Recursion stops at the first level where no accumulated relation has children; each
        // deeper level starts with a fresh accumulator.
        val childResult = if (!topLevelChildren.isEmpty()) {
            flattenRelations(topLevelChildren, ArrayList(), selector).toMutableList()
        } else null

        // Shallower relations come first, followed by all deeper levels, so buildTariffResult
        // checks parents before their descendants.
        return ArrayList(accumulator +
            (childResult ?: ArrayList<TariffRelation>())
        )
    }

    /**
     * Converts a [TariffDataModel] and optional raw content into a [TariffProductDataModel],
     * swallowing any parsing exceptions and returning null on failure.
     */
    @JvmStatic
    fun fromTariffData(
        tariffData: TariffDataModel,
        tariffContent: String?,
        contentType: TariffContentType?
    ): TariffProductDataModel? {
        // Null content short-circuits to null before any JSON lookup.
        if (tariffContent == null) return null
        // Only Exception is caught, so Errors such as OutOfMemoryError still propagate.
        return try {
            buildTariffResult(
                tariffData.tariffSource,
                tariffContent,
                tariffData.tariffId,
                contentType
            )
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Looks up a top-level field in a JSON tariff content string, returning null on failure.
     */
    @JvmStatic
    fun lookupTariffField(tariffContent: String, fieldName: String): String? {
        try {
            // Content that isn't valid JSON, or isn't a JSON object, throws here and ends as null.
            val json = Json.Default.decodeFromString(JsonElement.serializer(), tariffContent)
            val fieldElement = json.jsonObject.get(fieldName) as JsonElement?
            if (fieldElement != null) {
                // An object or array field makes jsonPrimitive throw and a JSON null gives null,
                // so both end as null; numbers and booleans come back as their text.
                return fieldElement.jsonPrimitive.contentOrNull
            }
        } catch (ignored: Exception) {
        }
        return null
    }
}
