/*
 * Helpers for running a single SQLite statement and for raising an SQLException built from a code
 * and an optional message.
 */
package talnolor

import android.database.SQLException
import androidx.sqlite.SQLiteConnection

public fun SQLiteConnection.execute(sql: String) {
    // use closes the statement even when step throws; step runs only once, so at most the first
    // result row is reached.
    prepare(sql).use { statement ->
        statement.step()
    }
}

public fun throwSqlError(code: Int, message: String?): Nothing {
    val msg = buildString {
        append("Error code: ")
        append(code)
        // With a null message only the code is written, e.g. "Error code: 5".
        message?.let {
            append(", message: $it")
        }
    }
    throw SQLException(msg)
}
