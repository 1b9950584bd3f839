/*
 * Loads at most one connection_abo row by id from a SQLite connection and rebuilds it as a
 * ConnectionPushAbo, or returns null when no row matches. The class is itself a function of
 * SQLiteConnection, so a caller holding a connection simply invokes it, and use closes the
 * prepared statement on every path, thrown errors included. The connection and reqParams columns
 * are decoded through repository.connectionMapper to construct the object. The other columns are
 * then assigned as properties, some through PushAboTypeConverters or the mapper. A required
 * converted value that comes back null aborts the load with IllegalStateException.
 */
package talnolor

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import de.talnolor.data.ConnectionPushAbo

/**
 * Both the repository, whose connectionMapper decodes stored columns, and the id are fixed per
 * instance, so looking up a different id needs a new loader.
 */
class ConnectionAboLoader(
    val repository: ConnectionRepository,
    val id: String,
) : (SQLiteConnection) -> ConnectionPushAbo? {

    override fun invoke(connection: SQLiteConnection): ConnectionPushAbo? {
        // IS behaves like = here because the bound id is a non-null String, and LIMIT 1 means only
        // the first matching row is read.
        val sql = "SELECT * FROM connection_abo WHERE id IS ? LIMIT 1"
        val statement = connection.prepare(sql)
        return statement.use {
            val paramId = id
            statement.bindText(1, paramId)

            // Column positions are resolved by name before stepping, so a missing column throws
            // even when no row matches.
            val columnIndexOrThrow = getColumnIndexOrThrow(statement, "connection")
            val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "reqParams")
            val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "id")
            val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "checksum")
            val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "checksumAnyDay")
            val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "isNavigationAbo")
            val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "status")
            val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "selectedWeekdays")
            val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "partDescription")
            val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "monitorFlags")
            val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "endDate")
            val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "subscribedChannelIds")
            val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "noSound")
            val columnIndexOrThrow14 = getColumnIndexOrThrow(statement, "pauseLimit")
            val columnIndexOrThrow15 = getColumnIndexOrThrow(statement, "notifyDepartureWithoutRTMin")
            val columnIndexOrThrow16 = getColumnIndexOrThrow(statement, "notifyLeadTime")
            val columnIndexOrThrow17 = getColumnIndexOrThrow(statement, "notifyInitialDelay")

            // step() returning false means the query produced no row, which gives null rather than
            // an error.
            val connectionPushAbo: ConnectionPushAbo?
            if (statement.step()) {
                val text = if (statement.isNull(columnIndexOrThrow)) null else statement.getText(columnIndexOrThrow)
                val talnolorConnection = text
                // The column text, possibly null, goes to the mapper, and a null result from it
                // makes error() throw IllegalStateException with the message below.
                val nullableOfDeTalnolorModelConnection = repository.connectionMapper.connectionFromString(talnolorConnection)
                    ?: error("Expected NON-NULL 'de.talnolor.model.Connection', but it was NULL.")

                val text2 = if (statement.isNull(columnIndexOrThrow2)) null else statement.getText(columnIndexOrThrow2)
                val talnolorConnection2 = text2
                val connectionMapper = repository.connectionMapper
                val nullableOfDeTalnolorDataRequestConnectionTalnolorConnectionRequestParams = connectionMapper.connectionRequestParamsFromString(talnolorConnection2)
                    ?: error("Expected NON-NULL 'de.talnolor.`data`.request.connection.TalnolorConnectionRequestParams', but it was NULL.")

                connectionPushAbo = ConnectionPushAbo(
                    nullableOfDeTalnolorModelConnection,
                    nullableOfDeTalnolorDataRequestConnectionTalnolorConnectionRequestParams
                )
                connectionPushAbo.id = statement.getText(columnIndexOrThrow3)
                connectionPushAbo.checksum = if (statement.isNull(columnIndexOrThrow4)) null else statement.getText(columnIndexOrThrow4)
                connectionPushAbo.checksumAnyDay = if (statement.isNull(columnIndexOrThrow5)) null else statement.getText(columnIndexOrThrow5)
                // A stored 0 becomes false and any nonzero value, for example 1 or 5, becomes
                // true; noSound follows the same rule.
                connectionPushAbo.isNavigationAbo = statement.getLong(columnIndexOrThrow6).toInt() != 0
                // status, selectedWeekdays and subscribedChannelIds must convert to non-null
                // values or the load fails, while monitorFlags, endDate and pauseLimit take
                // whatever their converter returns.
                connectionPushAbo.status = run {
                    val nullableString = if (statement.isNull(columnIndexOrThrow7)) null else statement.getText(columnIndexOrThrow7)
                    PushAboTypeConverters.statusFromString(nullableString)
                } ?: error("Expected NON-NULL 'de.talnolor.`data`.PushAbo.Status', but it was NULL.")
                connectionPushAbo.selectedWeekdays = run {
                    val nullableString = if (statement.isNull(columnIndexOrThrow8)) null else statement.getText(columnIndexOrThrow8)
                    PushAboTypeConverters.weekdaysFromString(nullableString)
                } ?: error("Expected NON-NULL 'kotlin.BooleanArray', but it was NULL.")
                connectionPushAbo.partDescription = if (statement.isNull(columnIndexOrThrow9)) null else statement.getText(columnIndexOrThrow9)
                connectionPushAbo.monitorFlags = run {
                    val nullableString = if (statement.isNull(columnIndexOrThrow10)) null else statement.getText(columnIndexOrThrow10)
                    PushAboTypeConverters.stringListFromString(nullableString)
                }
                // endDate and pauseLimit are stored as integers, and a NULL column reaches the
                // mapper as a null Long, so the mapper decides the result.
                connectionPushAbo.endDate = run {
                    val nullableLong = if (statement.isNull(columnIndexOrThrow11)) null else statement.getLong(columnIndexOrThrow11)
                    connectionMapper.localDateFromLong(nullableLong)
                }
                connectionPushAbo.subscribedChannelIds = run {
                    val nullableString = if (statement.isNull(columnIndexOrThrow12)) null else statement.getText(columnIndexOrThrow12)
                    PushAboTypeConverters.stringMutableListFromString(nullableString)
                } ?: error("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
                connectionPushAbo.noSound = statement.getLong(columnIndexOrThrow13).toInt() != 0
                connectionPushAbo.pauseLimit = run {
                    val nullableLong = if (statement.isNull(columnIndexOrThrow14)) null else statement.getLong(columnIndexOrThrow14)
                    connectionMapper.instantFromTimestamp(nullableLong)
                }
                // These three counts are read without null checks and narrowed from Long to Int
                // with toInt().
                connectionPushAbo.notifyDepartureWithoutRTMin = statement.getLong(columnIndexOrThrow15).toInt()
                connectionPushAbo.notifyLeadTime = statement.getLong(columnIndexOrThrow16).toInt()
                connectionPushAbo.notifyInitialDelay = statement.getLong(columnIndexOrThrow17).toInt()
            } else {
                connectionPushAbo = null
            }
            connectionPushAbo
        }
    }
}
