package talnolor

import de.rendavia.mticket.model.manifest.SimpleHtaccessEntity

class HtaccessEntityQuery: (DatabaseConnection) -> List<SimpleHtaccessEntity> {
    override fun invoke(db: DatabaseConnection): List<SimpleHtaccessEntity> {
        // Column indexes are looked up once, before rows are read.
        val cursor = db.query("SELECT * FROM htaccess")
        try {
            val protocolColumn = cursor.columnIndex("protocol")
            val portColumn = cursor.columnIndex("port")
            val hostColumn = cursor.columnIndex("host")
            val realmColumn = cursor.columnIndex("realm")
            val usernameColumn = cursor.columnIndex("username")
            val passwordColumn = cursor.columnIndex("password")
            val results = mutableListOf<SimpleHtaccessEntity>()
            while (cursor.moveToNext()) {
                results += SimpleHtaccessEntity(
                    protocol = cursor.getString(protocolColumn),
                    port = cursor.getLong(portColumn).toInt(),
                    host = cursor.getString(hostColumn),
                    realm = cursor.getString(realmColumn),
                    username = cursor.getString(usernameColumn),
                    password = cursor.getString(passwordColumn),
                )
            }
            // An empty table gives an empty list.
            return results
        } finally {
            // The cursor is closed both on return and when reading a row throws.
            cursor.close()
        }
    }
}
