/*
 * Loads every row of the journey_abo table, ordered by id, and pairs each JourneyPushAbo built
 * from a row with the push events stored for its id. invoke makes two passes over one prepared
 * statement. The first pass collects the ids as map keys with empty lists, and that map goes to
 * the repository's loadPushEvents. After a reset, the second pass builds the subscriptions and
 * looks up each id's list. Column values pass through the repository's converters and
 * PushAboConverters, and the statement is closed in finally whether the load finishes or throws.
 */
package talnolor

import androidx.collection.ArrayMap
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent

/**
 * Reads all journey push subscriptions together with their push events.
 */
class JourneyAboLoader(
    val database: AboRepository,
) : (Any?) -> Any {

    /**
     * The argument must be a SQLiteConnection, otherwise the cast throws ClassCastException; the
     * result is an ArrayList of JourneyAboWithEvents in query order.
     */
    override fun invoke(connection: Any?): Any {
        val _connection = connection as SQLiteConnection
        val statement = _connection.prepare("SELECT * FROM journey_abo ORDER BY id")
        try {
            // Looking up every column by name before stepping makes a missing column fail at once
            // with an exception, instead of partway through the rows.
            val journeyIndex = getColumnIndexOrThrow(statement, "journey")
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val departureLocationIndex = getColumnIndexOrThrow(statement, "journeyDepartureLocation")
            val arrivalLocationIndex = getColumnIndexOrThrow(statement, "journeyArrivalLocation")
            val departureTimeIndex = getColumnIndexOrThrow(statement, "journeyDepartureTime")
            val arrivalTimeIndex = getColumnIndexOrThrow(statement, "journeyArrivalTime")
            val statusIndex = getColumnIndexOrThrow(statement, "status")
            val weekdaysIndex = getColumnIndexOrThrow(statement, "selectedWeekdays")
            val partDescriptionIndex = getColumnIndexOrThrow(statement, "partDescription")
            val monitorFlagsIndex = getColumnIndexOrThrow(statement, "monitorFlags")
            val endDateIndex = getColumnIndexOrThrow(statement, "endDate")
            val channelIdsIndex = getColumnIndexOrThrow(statement, "subscribedChannelIds")
            val noSoundIndex = getColumnIndexOrThrow(statement, "noSound")
            val pauseLimitIndex = getColumnIndexOrThrow(statement, "pauseLimit")
            val withoutRtIndex = getColumnIndexOrThrow(statement, "notifyDepartureWithoutRTMin")
            val leadTimeIndex = getColumnIndexOrThrow(statement, "notifyLeadTime")
            val initialDelayIndex = getColumnIndexOrThrow(statement, "notifyInitialDelay")

            // Collect the ids first so the related push events can be loaded in one go
            val pushEvents = ArrayMap<String, List<PushEvent>>()
            while (statement.step()) {
                val key = statement.getText(idIndex)
                // A repeated id keeps the list already stored, so rows with the same id share one
                // event list.
                if (!pushEvents.containsKey(key)) {
                    pushEvents.put(key, ArrayList())
                }
            }
            // reset rewinds the statement so that the second loop reads the same rows again from
            // the first one.
            statement.reset()
            database.loadPushEvents(_connection, pushEvents)

            val result = ArrayList<JourneyAboWithEvents>()
            while (statement.step()) {
                // Each nullable column is checked with isNull first so the converter receives null
                // rather than a read value. Journey, status, weekdays and channel ids must convert
                // to non-null; otherwise error throws IllegalStateException, which aborts the
                // whole load.
                val journeyText = if (statement.isNull(journeyIndex)) null else statement.getText(journeyIndex)
                val converters = database.converters
                val journey = converters.journeyFromString(journeyText)
                    ?: error("Expected NON-NULL 'de.talnolor.model.Journey', but it was NULL.")
                val abo = JourneyPushAbo(journey)
                abo.setId(statement.getText(idIndex))
                abo.setJourneyDepartureLocation(converters.locationFromString(
                    if (statement.isNull(departureLocationIndex)) null else statement.getText(departureLocationIndex)))
                abo.setJourneyArrivalLocation(converters.locationFromString(
                    if (statement.isNull(arrivalLocationIndex)) null else statement.getText(arrivalLocationIndex)))
                abo.setJourneyDepartureTime(converters.localDateTimeFromLong(
                    if (statement.isNull(departureTimeIndex)) null else statement.getLong(departureTimeIndex)))
                abo.setJourneyArrivalTime(converters.localDateTimeFromLong(
                    if (statement.isNull(arrivalTimeIndex)) null else statement.getLong(arrivalTimeIndex)))
                val status = PushAboConverters.statusFromString(
                    if (statement.isNull(statusIndex)) null else statement.getText(statusIndex))
                    ?: error("Expected NON-NULL 'de.talnolor.`data`.PushAbo.Status', but it was NULL.")
                abo.setStatus(status)
                val weekdays = PushAboConverters.weekdaysFromString(
                    if (statement.isNull(weekdaysIndex)) null else statement.getText(weekdaysIndex))
                    ?: error("Expected NON-NULL 'kotlin.BooleanArray', but it was NULL.")
                abo.setSelectedWeekdays(weekdays)
                abo.setPartDescription(
                    if (statement.isNull(partDescriptionIndex)) null else statement.getText(partDescriptionIndex))
                abo.setMonitorFlags(PushAboConverters.stringListFromString(
                    if (statement.isNull(monitorFlagsIndex)) null else statement.getText(monitorFlagsIndex)))
                abo.setEndDate(converters.localDateFromLong(
                    if (statement.isNull(endDateIndex)) null else statement.getLong(endDateIndex)))
                val channelIds = PushAboConverters.stringMutableListFromString(
                    if (statement.isNull(channelIdsIndex)) null else statement.getText(channelIdsIndex))
                    ?: error("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
                abo.setSubscribedChannelIds(channelIds)
                // Stored as an integer: any nonzero value such as 1 gives true, and 0 gives false.
                abo.setNoSound(statement.getLong(noSoundIndex).toInt() != 0)
                abo.setPauseLimit(converters.instantFromTimestamp(
                    if (statement.isNull(pauseLimitIndex)) null else statement.getLong(pauseLimitIndex)))
                // These three columns are read without an isNull check and narrowed from Long to
                // Int.
                abo.setNotifyDepartureWithoutRTMin(statement.getLong(withoutRtIndex).toInt())
                abo.setNotifyLeadTime(statement.getLong(leadTimeIndex).toInt())
                abo.setNotifyInitialDelay(statement.getLong(initialDelayIndex).toInt())
                // getValue throws NoSuchElementException when the key is absent; the first pass
                // put every id read from these rows into the map.
                val events = pushEvents.getValue(statement.getText(idIndex))
                result.add(JourneyAboWithEvents(abo, events))
            }
            return result
        } finally {
            statement.close()
        }
    }

}
