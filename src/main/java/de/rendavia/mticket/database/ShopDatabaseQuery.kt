/*
 * Lets a query written against androidx.sqlite's SQLiteConnection run on the shop database file.
 * Each call opens its own connection, adds the alias view, runs the query and closes the
 * connection.
 */
package de.rendavia.mticket.database

import android.content.Context
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.AndroidSQLiteDriver
import androidx.sqlite.execSQL

/**
 * Runs a query of the shop's storage (talnolor's HtaccessEntityQuery, ProductPresetQuery) on the
 * shop database's file (mTicket.db, DatabaseProvider) through androidx.sqlite's driver. The query
 * names the htaccess entries "htaccess"; the shop database keeps them in htaccess_storage, which
 * the connection names so.
 */
fun <T> queryShopDatabase(context: Context, query: (SQLiteConnection) -> T): T {
    // Opens the file at the helper's readable database path, as a connection separate from the
    // helper's own.
    val connection = AndroidSQLiteDriver().open(DatabaseProvider.getInstance(context).readableDatabase.path)
    try {
        // A TEMP view exists only on this connection, so it disappears on close and is created
        // again on every call.
        connection.execSQL("CREATE TEMP VIEW htaccess AS SELECT * FROM htaccess_storage")
        return query(connection)
    } finally {
        // The connection is closed even when the query throws.
        connection.close()
    }
}
