/*
 * Loads one connection_abo row by id, together with its push events, for a given SQLite
 * connection. The statement makes two passes. The first pass only records each row id as a key,
 * with an empty event list, in a map. The statement is then reset, and the repository's loadEvents
 * receives the map and the same connection. The second pass maps the row's columns into a
 * ConnectionPushAbo, using the repository's connectionMapper and AboConverters, and pairs it with
 * the list stored under its id. The result is null when no row matches, and the statement is
 * closed on every path.
 */
package talnolor

import androidx.collection.ArrayMap
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.model.Connection

/**
 * The class is a function object, so callers run it by invoking it with an open SQLiteConnection.
 */
internal class ConnectionPushAboQuery(
    val repository: AboRepository,
    val aboId: String,
) : (SQLiteConnection) -> ConnectionPushAboAndEvents? {
    override fun invoke(_connection: SQLiteConnection): ConnectionPushAboAndEvents? {
        // LIMIT 1 caps the result at one row, so each pass reads at most one id.
        val _stmt = _connection.prepare("SELECT * FROM connection_abo WHERE id IS ? LIMIT 1")
        try {
            _stmt.bindText(1, aboId)
            // Columns are found by name because SELECT * does not fix their order. A missing
            // column throws here, before any row is read.
            val _cursorIndexOfConnection = getColumnIndexOrThrow(_stmt, "connection")
            val _cursorIndexOfReqParams = getColumnIndexOrThrow(_stmt, "reqParams")
            val _cursorIndexOfId = getColumnIndexOrThrow(_stmt, "id")
            val _cursorIndexOfChecksum = getColumnIndexOrThrow(_stmt, "checksum")
            val _cursorIndexOfChecksumAnyDay = getColumnIndexOrThrow(_stmt, "checksumAnyDay")
            val _cursorIndexOfIsNavigationAbo = getColumnIndexOrThrow(_stmt, "isNavigationAbo")
            val _cursorIndexOfStatus = getColumnIndexOrThrow(_stmt, "status")
            val _cursorIndexOfSelectedWeekdays = getColumnIndexOrThrow(_stmt, "selectedWeekdays")
            val _cursorIndexOfPartDescription = getColumnIndexOrThrow(_stmt, "partDescription")
            val _cursorIndexOfMonitorFlags = getColumnIndexOrThrow(_stmt, "monitorFlags")
            val _cursorIndexOfEndDate = getColumnIndexOrThrow(_stmt, "endDate")
            val _cursorIndexOfSubscribedChannelIds = getColumnIndexOrThrow(_stmt, "subscribedChannelIds")
            val _cursorIndexOfNoSound = getColumnIndexOrThrow(_stmt, "noSound")
            val _cursorIndexOfPauseLimit = getColumnIndexOrThrow(_stmt, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = getColumnIndexOrThrow(_stmt, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = getColumnIndexOrThrow(_stmt, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = getColumnIndexOrThrow(_stmt, "notifyInitialDelay")
            // Keyed by abo id; the lists start empty and are read back from this map after
            // loadEvents.
            val _collectionEvents = ArrayMap<String, MutableList<PushEvent>>()
            while (_stmt.step()) {
                val _tmpKey = _stmt.getText(_cursorIndexOfId)
                // The check prevents a duplicate id from replacing a list that is already in the
                // map.
                if (!_collectionEvents.containsKey(_tmpKey)) {
                    val _tmpEventsCollection = mutableListOf<PushEvent>()
                    _collectionEvents.put(_tmpKey, _tmpEventsCollection)
                }
            }
            // reset rewinds the statement so the second step() below reads the same row again.
            _stmt.reset()
            repository.loadEvents(_connection, _collectionEvents)
            val _result: ConnectionPushAboAndEvents?
            if (_stmt.step()) {
                // A NULL column is passed to the mapper as null. If the mapper returns null,
                // error() throws IllegalStateException and the query fails.
                val _tmpConnection: String? = if (_stmt.isNull(_cursorIndexOfConnection)) {
                    null
                } else {
                    _stmt.getText(_cursorIndexOfConnection)
                }
                val _tmpAbo: ConnectionPushAbo
                val _tmpConnectionDbValue: Connection = repository.connectionMapper.connectionFromString(_tmpConnection)
                    ?: error("Expected NON-NULL 'de.talnolor.model.Connection', but it was NULL.")
                val _tmpReqParams: String? = if (_stmt.isNull(_cursorIndexOfReqParams)) {
                    null
                } else {
                    _stmt.getText(_cursorIndexOfReqParams)
                }
                val _tmpReqParamsDbValue: TalnolorConnectionRequestParams = repository.connectionMapper.connectionRequestParamsFromString(_tmpReqParams)
                    ?: error("Expected NON-NULL 'de.talnolor.`data`.request.connection.TalnolorConnectionRequestParams', but it was NULL.")
                // connection and reqParams go to the constructor; all other columns are assigned
                // afterwards inside apply.
                _tmpAbo = ConnectionPushAbo(_tmpConnectionDbValue, _tmpReqParamsDbValue).apply {
                    id = _stmt.getText(_cursorIndexOfId)
                    if (_stmt.isNull(_cursorIndexOfChecksum)) {
                        checksum = null
                    } else {
                        checksum = _stmt.getText(_cursorIndexOfChecksum)
                    }
                    if (_stmt.isNull(_cursorIndexOfChecksumAnyDay)) {
                        checksumAnyDay = null
                    } else {
                        checksumAnyDay = _stmt.getText(_cursorIndexOfChecksumAnyDay)
                    }
                    // Booleans are stored as integers: 0 maps to false, and any other value, such
                    // as 1, maps to true.
                    val _tmpIsNavigationAbo: Int = _stmt.getLong(_cursorIndexOfIsNavigationAbo).toInt()
                    isNavigationAbo = _tmpIsNavigationAbo != 0
                    val _tmpStatus: String? = if (_stmt.isNull(_cursorIndexOfStatus)) {
                        null
                    } else {
                        _stmt.getText(_cursorIndexOfStatus)
                    }
                    // status, selectedWeekdays and subscribedChannelIds must convert to non-null
                    // values, or the read throws.
                    this.status = AboConverters.statusFromString(_tmpStatus)
                        ?: error("Expected NON-NULL 'de.talnolor.`data`.PushAbo.Status', but it was NULL.")
                    val _tmpSelectedWeekdays: String? = if (_stmt.isNull(_cursorIndexOfSelectedWeekdays)) {
                        null
                    } else {
                        _stmt.getText(_cursorIndexOfSelectedWeekdays)
                    }
                    this.selectedWeekdays = AboConverters.weekdaysFromString(_tmpSelectedWeekdays)
                        ?: error("Expected NON-NULL 'kotlin.BooleanArray', but it was NULL.")
                    if (_stmt.isNull(_cursorIndexOfPartDescription)) {
                        partDescription = null
                    } else {
                        partDescription = _stmt.getText(_cursorIndexOfPartDescription)
                    }
                    val _tmpMonitorFlags: String? = if (_stmt.isNull(_cursorIndexOfMonitorFlags)) {
                        null
                    } else {
                        _stmt.getText(_cursorIndexOfMonitorFlags)
                    }
                    // Unlike status, a null result from this converter is assigned as is, with no
                    // error.
                    this.monitorFlags = AboConverters.stringListFromString(_tmpMonitorFlags)
                    val _tmpEndDate: Long? = if (_stmt.isNull(_cursorIndexOfEndDate)) {
                        null
                    } else {
                        _stmt.getLong(_cursorIndexOfEndDate)
                    }
                    // The stored Long, or null, is handed to the mapper unchanged to produce the
                    // end date.
                    this.endDate = repository.connectionMapper.localDateFromLong(_tmpEndDate)
                    val _tmpSubscribedChannelIds: String? = if (_stmt.isNull(_cursorIndexOfSubscribedChannelIds)) {
                        null
                    } else {
                        _stmt.getText(_cursorIndexOfSubscribedChannelIds)
                    }
                    this.subscribedChannelIds = AboConverters.stringMutableListFromString(_tmpSubscribedChannelIds)
                        ?: error("Expected NON-NULL 'kotlin.collections.MutableList<kotlin.String>', but it was NULL.")
                    val _tmpNoSound: Int = _stmt.getLong(_cursorIndexOfNoSound).toInt()
                    noSound = _tmpNoSound != 0
                    val _tmpPauseLimit: Long? = if (_stmt.isNull(_cursorIndexOfPauseLimit)) {
                        null
                    } else {
                        _stmt.getLong(_cursorIndexOfPauseLimit)
                    }
                    this.pauseLimit = repository.connectionMapper.instantFromTimestamp(_tmpPauseLimit)
                    // toInt keeps only the low 32 bits, so 4294967297 would become 1.
                    _stmt.getLong(_cursorIndexOfNotifyDepartureWithoutRTMin).toInt().also { notifyDepartureWithoutRTMin = it }
                    _stmt.getLong(_cursorIndexOfNotifyLeadTime).toInt().also { notifyLeadTime = it }
                    _stmt.getLong(_cursorIndexOfNotifyInitialDelay).toInt().also { notifyInitialDelay = it }
                }
                val _tmpEventsCollection_1: MutableList<PushEvent>
                val _tmpKey_1: String
                _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
                // getValue throws if the key is absent. The first pass added this id from the same
                // row, so it is present.
                _tmpEventsCollection_1 = (_collectionEvents.getValue(_tmpKey_1))
                _result = ConnectionPushAboAndEvents(_tmpAbo, _tmpEventsCollection_1)
            } else {
                _result = null
            }
            return _result
        } finally {
            // Closing in finally also releases the statement when a converter throws.
            _stmt.close()
        }
    }
}
