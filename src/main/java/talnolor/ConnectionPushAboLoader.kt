/*
 * Reads every connection_abo row that at least one push_event row refers to, turns each row into a
 * ConnectionPushAbo and pairs it with a list of events. The statement is stepped twice over the
 * same rows. The first pass puts an empty list into a map for each abo id. Then the statement is
 * reset and attachPushEvents gets the map on the same connection. The second pass builds each abo
 * and takes its id's list from that map. A required column that converts to null throws
 * IllegalStateException and ends the whole load, and the statement is closed either way.
 */
package talnolor

import androidx.collection.ArrayMap
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent

class ConnectionPushAboLoader(val database: ConnectionRepository) :
    (SQLiteConnection) -> List<PushAboWithEvents> {
    override operator fun invoke(_connection: SQLiteConnection): List<PushAboWithEvents> {
        // IS works like = but also counts two NULLs as equal, so the EXISTS test keeps an abo only
        // if a push_event row has a matching aboId.
        val sql = "SELECT * FROM connection_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS connection_abo.id))"
        val statement = _connection.prepare(sql)
        try {
            // Column positions are looked up once by name before any row is read;
            // getColumnIndexOrThrow fails at once if a column is not in the result.
            val columnIndexToConnection =
                getColumnIndexOrThrow(statement, "connection")
            val columnIndexToReqParams =
                getColumnIndexOrThrow(statement, "reqParams")
            val columnIndexToId = getColumnIndexOrThrow(statement, "id")
            val columnIndexToChecksum =
                getColumnIndexOrThrow(statement, "checksum")
            val columnIndexToChecksumAnyDay =
                getColumnIndexOrThrow(statement, "checksumAnyDay")
            val columnIndexToNavigationAbo =
                getColumnIndexOrThrow(statement, "isNavigationAbo")
            val columnIndexToStatus =
                getColumnIndexOrThrow(statement, "status")
            val columnIndexToSelectedWeekdays =
                getColumnIndexOrThrow(statement, "selectedWeekdays")
            val columnIndexToPartDescription =
                getColumnIndexOrThrow(statement, "partDescription")
            val columnIndexToMonitorFlags =
                getColumnIndexOrThrow(statement, "monitorFlags")
            val columnIndexToEndDate =
                getColumnIndexOrThrow(statement, "endDate")
            val columnIndexToSubscribedChannelIds =
                getColumnIndexOrThrow(statement, "subscribedChannelIds")
            val columnIndexToNoSound =
                getColumnIndexOrThrow(statement, "noSound")
            val columnIndexToPauseLimit =
                getColumnIndexOrThrow(statement, "pauseLimit")
            val columnIndexToNotifyDepartureWithoutRTMin =
                getColumnIndexOrThrow(statement, "notifyDepartureWithoutRTMin")
            val columnIndexToNotifyLeadTime =
                getColumnIndexOrThrow(statement, "notifyLeadTime")
            val columnIndexToNotifyInitialDelay =
                getColumnIndexOrThrow(statement, "notifyInitialDelay")
            // Keyed by abo id; the loader itself only ever stores empty lists here.
            val events = ArrayMap<String, List<PushEvent>>()
            while (statement.step()) {
                val key = statement.getText(columnIndexToId)
                // A repeated id keeps the list from its first row, so rows with the same id later
                // share one list.
                if (!events.containsKey(key)) {
                    events.put(key, ArrayList())
                }
            }
            // Rewinds to the first row; without it the second loop's first step would return false
            // and the result would be empty.
            statement.reset()
            // Must run between the two passes: each list the second pass reads is whatever
            // attachPushEvents leaves in the map for that id.
            database.attachPushEvents(_connection, events)
            val result = ArrayList<PushAboWithEvents>()
            while (statement.step()) {
                val _tmp =
                    if (statement.isNull(columnIndexToConnection)) null else statement.getText(
                        columnIndexToConnection
                    )
                // A NULL column and a string the mapper turns into null both end here as an
                // IllegalStateException.
                val conn = database.connectionMapper.connectionFromString(_tmp)
                    ?: throw IllegalStateException("Expected NON-NULL 'de.talnolor.model.Connection', but it was NULL.")
                val params = database.connectionMapper.connectionRequestParamsFromString(
                    if (statement.isNull(columnIndexToReqParams)) null else statement.getText(
                        columnIndexToReqParams
                    )
                ) ?: throw IllegalStateException("Expected NON-NULL 'de.talnolor.`data`.request.connection.TalnolorConnectionRequestParams', but it was NULL.")
                val aboResult = ConnectionPushAbo(conn, params).apply {
                    id = statement.getText(columnIndexToId)
                    checksum = if (statement.isNull(columnIndexToChecksum)) null else statement.getText(
                        columnIndexToChecksum
                    )
                    checksumAnyDay =
                        if (statement.isNull(columnIndexToChecksumAnyDay)) null else statement.getText(
                            columnIndexToChecksumAnyDay
                        )
                    // Any non-zero value, for example 2, reads as true.
                    isNavigationAbo =
                        statement.getLong(columnIndexToNavigationAbo).toInt() != 0
                    status =
                        AboConverters.statusFromString(
                            if (statement.isNull(columnIndexToStatus)) null else statement.getText(
                                columnIndexToStatus
                            )
                        )
                            ?: throw IllegalStateException("Expected NON-NULL 'de.talnolor.`data`.PushAbo.Status', but it was NULL.")
                    selectedWeekdays =
                        AboConverters.weekdaysFromString(
                            if (statement.isNull(columnIndexToSelectedWeekdays)) null else statement.getText(
                                columnIndexToSelectedWeekdays
                            )
                        )
                            ?: throw IllegalStateException("Expected NON-NULL 'kotlin.BooleanArray', but it was NULL.")
                    partDescription =
                        if (statement.isNull(columnIndexToPartDescription)) null else statement.getText(
                            columnIndexToPartDescription
                        )
                    // Unlike status or selectedWeekdays, a null from this converter and from the
                    // endDate and pauseLimit converters is kept as null instead of throwing.
                    monitorFlags = AboConverters.stringListFromString(
                        if (statement.isNull(
                                columnIndexToMonitorFlags
                            )
                        ) null else statement.getText(columnIndexToMonitorFlags)
                    )
                    endDate = database.connectionMapper.localDateFromLong(
                        if (statement.isNull(
                                columnIndexToEndDate
                            )
                        ) null else statement.getLong(columnIndexToEndDate)
                    )
                    subscribedChannelIds =
                        AboConverters.stringMutableListFromString(
                            if (statement.isNull(columnIndexToSubscribedChannelIds)) null else statement.getText(
                                columnIndexToSubscribedChannelIds
                            )
                        )
                            ?: throw IllegalStateException("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
                    noSound = statement.getLong(columnIndexToNoSound).toInt() != 0
                    pauseLimit =
                        database.connectionMapper.instantFromTimestamp(
                            if (statement.isNull(columnIndexToPauseLimit)) null else statement.getLong(
                                columnIndexToPauseLimit
                            )
                        )
                    // toInt keeps only the low 32 bits, so a stored 4294967301 would become 5.
                    notifyDepartureWithoutRTMin =
                        statement.getLong(columnIndexToNotifyDepartureWithoutRTMin)
                            .toInt()
                    notifyLeadTime =
                        statement.getLong(columnIndexToNotifyLeadTime).toInt()
                    notifyInitialDelay =
                        statement.getLong(columnIndexToNotifyInitialDelay).toInt()
                }
                // getValue throws if the key is missing; every id here was put in the map during
                // the first pass over the same rows.
                val collection = events.getValue(statement.getText(columnIndexToId))
                result.add(PushAboWithEvents(aboResult, collection))
            }
            return result
        } finally {
            // Runs on both normal return and exceptions, so the prepared statement does not
            // outlive this call.
            statement.close()
        }
    }
}
