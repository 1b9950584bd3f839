/*
 * Looks up at most one ConnectionPushAbo row: one whose checksum matches and whose
 * selectedWeekdays is exactly '0000000', or one whose checksumAnyDay matches and whose weekday
 * string fits a LIKE pattern. The class is itself a function from an open SQLiteConnection to the
 * result, so it can be passed wherever such a lambda is expected. Each column is read by name,
 * with isNull checks for nullable values. Values are converted through AboConverters and through
 * the converters reached via connectionProvider. Required conversions are guarded by checkNotNull,
 * which throws IllegalStateException, and the result is null when no row matches.
 */
package talnolor

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushAbo

/**
 * Loads a PushAbo by checksum.
 */
class PushAboByChecksumQuery(
    val checksum: String?,
    val checksumAnyDay: String?,
    val selectedWeekdays: String,
    val connectionProvider: AboRepository
) : (SQLiteConnection) -> ConnectionPushAbo? {

    /**
     * The use block closes the prepared statement on every exit, including when a checkNotNull
     * throws partway through mapping.
     */
    override fun invoke(_connection: SQLiteConnection): ConnectionPushAbo? = with(_connection) {
        // IS treats NULL as equal to NULL, so binding null for a checksum matches rows where that
        // column is NULL. LIMIT 1 keeps one row, and with no ORDER BY, the query does not choose
        // which one when several match.
        prepare(
            sql =
                "SELECT * FROM connection_abo WHERE " +
                "(checksum IS ? AND selectedWeekdays IS '0000000') OR " +
                "(checksumAnyDay IS ? AND selectedWeekdays LIKE ?) LIMIT 1",
        ).use { statement ->
            if (checksum == null) statement.bindNull(1) else statement.bindText(1, checksum)
            if (checksumAnyDay == null) statement.bindNull(2) else statement.bindText(2, checksumAnyDay)
            // selectedWeekdays is bound directly as the LIKE pattern, so any % or _ in it acts as
            // a wildcard; it is never bound as null.
            statement.bindText(3, selectedWeekdays)
            // All column positions are resolved by name once, before stepping, and a name missing
            // from the result set throws here.
            val columnIndex = getColumnIndexOrThrow(statement, "connection")
            val columnIndex1 = getColumnIndexOrThrow(statement, "reqParams")
            val columnIndex2 = getColumnIndexOrThrow(statement, "id")
            val columnIndex3 = getColumnIndexOrThrow(statement, "checksum")
            val columnIndex4 = getColumnIndexOrThrow(statement, "checksumAnyDay")
            val columnIndex5 = getColumnIndexOrThrow(statement, "isNavigationAbo")
            val columnIndex6 = getColumnIndexOrThrow(statement, "status")
            val columnIndex7 = getColumnIndexOrThrow(statement, "selectedWeekdays")
            val columnIndex8 = getColumnIndexOrThrow(statement, "partDescription")
            val columnIndex9 = getColumnIndexOrThrow(statement, "monitorFlags")
            val columnIndex10 = getColumnIndexOrThrow(statement, "endDate")
            val columnIndex11 = getColumnIndexOrThrow(statement, "subscribedChannelIds")
            val columnIndex12 = getColumnIndexOrThrow(statement, "noSound")
            val columnIndex13 = getColumnIndexOrThrow(statement, "pauseLimit")
            val columnIndex14 = getColumnIndexOrThrow(statement, "notifyDepartureWithoutRTMin")
            val columnIndex15 = getColumnIndexOrThrow(statement, "notifyLeadTime")
            val columnIndex16 = getColumnIndexOrThrow(statement, "notifyInitialDelay")
            // A false step() means no row matched, giving null; only this first row is ever read.
            if (statement.step()) {
                val _tmpConnection = if (statement.isNull(columnIndex)) null else statement.getText(columnIndex)
                val _tmpReqParams = if (statement.isNull(columnIndex1)) null else statement.getText(columnIndex1)
                // connection and reqParams are constructor arguments and every other field is
                // assigned afterwards; a null conversion for either aborts before any field is
                // set.
                val _result = ConnectionPushAbo(
                    connection =
                        checkNotNull(connectionProvider.converters.connectionFromString(_tmpConnection)) {
                            "Expected NON-NULL 'de.talnolor.model.Connection', but it was NULL."
                        },
                    reqParams =
                        checkNotNull(connectionProvider.converters.connectionRequestParamsFromString(_tmpReqParams)) {
                            "Expected NON-NULL 'de.talnolor.`data`.request.connection.TalnolorConnectionRequestParams'," +
                                " but it was NULL."
                        },
                )
                _result.id = statement.getText(columnIndex2)
                _result.checksum = if (statement.isNull(columnIndex3)) null else statement.getText(columnIndex3)
                _result.checksumAnyDay = if (statement.isNull(columnIndex4)) null else statement.getText(columnIndex4)
                // Booleans are stored as integers: any non-zero value becomes true and 0 becomes
                // false.
                _result.isNavigationAbo = statement.getLong(columnIndex5).toInt() != 0
                val _tmpStatus: PushAbo.Status? = AboConverters.statusFromString(
                    if (statement.isNull(columnIndex6)) null else statement.getText(columnIndex6),
                )
                // Status, weekdays and channel ids must convert to non-null values; a NULL or
                // unconvertible column throws here instead of returning a partly filled object.
                _result.status = checkNotNull(_tmpStatus) {
                    "Expected NON-NULL 'de.talnolor.`data`.PushAbo.Status', but it was NULL."
                }
                val _tmpSelectedWeekdays: BooleanArray? = AboConverters.weekdaysFromString(
                    if (statement.isNull(columnIndex7)) null else statement.getText(columnIndex7),
                )
                _result.selectedWeekdays =
                    checkNotNull(_tmpSelectedWeekdays) { "Expected NON-NULL 'kotlin.BooleanArray', but it was NULL." }
                _result.partDescription = if (statement.isNull(columnIndex8)) null else statement.getText(columnIndex8)
                // monitorFlags, endDate and pauseLimit are assigned without checkNotNull, so
                // whatever the converter returns for them is stored as is.
                _result.monitorFlags = AboConverters.stringListFromString(
                    if (statement.isNull(columnIndex9)) null else statement.getText(columnIndex9),
                )
                // endDate is kept as an integer column, and a NULL is passed straight to the
                // converter rather than being handled here.
                val _tmpEndDate = connectionProvider.converters.localDateFromLong(
                    if (statement.isNull(columnIndex10)) null else statement.getLong(columnIndex10),
                )
                _result.endDate = _tmpEndDate
                val _tmpSubscribedChannelIds: MutableList<String>? = AboConverters.stringMutableListFromString(
                    if (statement.isNull(columnIndex11)) null else statement.getText(columnIndex11),
                )
                _result.subscribedChannelIds = checkNotNull(_tmpSubscribedChannelIds) {
                    "Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL."
                }
                _result.noSound = statement.getLong(columnIndex12).toInt() != 0
                val _tmpPauseLimit = connectionProvider.converters.instantFromTimestamp(
                    if (statement.isNull(columnIndex13)) null else statement.getLong(columnIndex13),
                )
                _result.pauseLimit = _tmpPauseLimit
                // These integer settings are read as Long and narrowed with toInt(), so a stored
                // value outside the Int range wraps around.
                _result.notifyDepartureWithoutRTMin = statement.getLong(columnIndex14).toInt()
                _result.notifyLeadTime = statement.getLong(columnIndex15).toInt()
                _result.notifyInitialDelay = statement.getLong(columnIndex16).toInt()
                _result
            } else {
                null
            }
        }
    }
}
