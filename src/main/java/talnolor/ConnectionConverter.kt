/*
 * Maps HCI connections onto the app's model. Each section's departure and arrival go through
 * HciStopConverter. Journey sections become JourneySection with their stops, product and date, and
 * every other section becomes a walk or transfer DetailedSection. Missing products, dates and walk
 * data fall back to placeholders and zeros.
 */
package talnolor

import de.talnolor.model.Connection
import de.talnolor.model.DetailedSection
import de.talnolor.model.Icon
import de.talnolor.model.Journey
import de.talnolor.model.JourneySection
import de.talnolor.model.Product

/** Turns the connections of HCI results into the app's connections. */
object ConnectionConverter {
    @JvmStatic
    fun convert(connection: HciConnection, common: CommonData): Connection {
        val date = DateValue.parse(connection.date)
        val sections = connection.secL.map { section ->
            val departure = HciStopConverter.convertStopSecondary(section.dep, common, true)
            val arrival = HciStopConverter.convertStopPrimary(section.arr, common, true)
            val journey = section.jny
            when {
                // A JNY section without a journey falls to the else branch and becomes a TRANSFER.
                section.type == HciSectionType.JNY && journey != null -> {
                    val stops = journey.stopL.map { HciStopConverter.buildStop(it, common, false) }
                    val product = resolveIndex(common.products, journey.prodX)?.let { ProductConverter.toProduct(it) }
                        ?: Product(null, 0, Icon("prod_gen"))
                    val journeyDate = journey.date?.let { DateValue.parse(it) } ?: date
                    JourneySection(Journey(journey.jid, product, journey.direction, journeyDate, stops), departure, arrival, stops)
                }
                else -> DetailedSection(
                    if (section.type == HciSectionType.WALK) SectionType.WALK else SectionType.TRANSFER,
                    departure, arrival, section.gis?.dist ?: 0, section.gis?.durS?.let { durationSeconds(it) } ?: 0,
                )
            }
        }
        return Connection(
            connection.cid, date, sections, connection.chg, connection.dur?.let { TimeParser.parse(it).minutes }, connection.ctxRecon,
            connection.trfRes?.let { buildResult(it, null, null, common) },
        )
    }

    /** The journey as journey lists show it; its stops' names are filled by the caller. */
    @JvmStatic
    fun convert(journey: HciJourney, common: CommonData, name: String?, nameParts: Int): JourneyInfo {
        val product = resolveIndex(common.products, journey.prodX)
        // A given name wins. Otherwise the product name's first nameParts words are used: "Bus 123
        // Express" with 2 gives "Bus 123". No product gives null.
        return JourneyInfo(journey.jid, name ?: product?.name?.split(' ')?.take(nameParts)?.joinToString(" "), null, null)
    }

    /** The seconds of an HCI duration, HHmmss with days (dd) before. */
    @JvmStatic
    fun durationSeconds(text: String): Int = TimeParser.parse(text).minutes * 60 + text.takeLast(2).toInt()
}
