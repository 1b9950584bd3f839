/*
 * Reads every row of the htaccess table into SimpleHtaccessEntity objects, one per row in
 * statement order, with the port narrowed from a 64-bit column value by toInt. The class is itself
 * a function over a connection, and an empty table yields an empty list.
 */
package talnolor

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection as DatabaseConnection
import de.rendavia.mticket.model.manifest.SimpleHtaccessEntity

class HtaccessEntityQuery: (DatabaseConnection) -> List<SimpleHtaccessEntity> {
    override fun invoke(db: DatabaseConnection): List<SimpleHtaccessEntity> {
        val cursor = db.prepare("SELECT * FROM htaccess")
        try {
            // Indexes are resolved once before stepping; a missing column throws here, before any
            // row is read.
            val protocolColumn = getColumnIndexOrThrow(cursor, "protocol")
            val portColumn = getColumnIndexOrThrow(cursor, "port")
            val hostColumn = getColumnIndexOrThrow(cursor, "host")
            val realmColumn = getColumnIndexOrThrow(cursor, "realm")
            val usernameColumn = getColumnIndexOrThrow(cursor, "username")
            val passwordColumn = getColumnIndexOrThrow(cursor, "password")
            val results = mutableListOf<SimpleHtaccessEntity>()
            while (cursor.step()) {
                results += SimpleHtaccessEntity(
                    protocol = cursor.getText(protocolColumn),
                    port = cursor.getLong(portColumn).toInt(),
                    host = cursor.getText(hostColumn),
                    realm = cursor.getText(realmColumn),
                    username = cursor.getText(usernameColumn),
                    password = cursor.getText(passwordColumn),
                )
            }
            return results
        } finally {
            // Runs even when a lookup or read throws, so the statement is released on every path.
            cursor.close()
        }
    }
}
