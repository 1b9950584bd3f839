/*
 * Prepares the SQL, binds each string argument in list order, steps once and always closes the
 * statement.
 */
package talnolor

import androidx.sqlite.SQLiteConnection

internal class BindStringsStatement(
    private val sql: String,
    private val args: ArrayList<String>
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val stmt = connection.prepare(sql)
        try {
            // SQLite parameter indices are 1-based.
            var index = 1
            for (arg in args) {
                stmt.bindText(index++, arg)
            }
            stmt.step()
        } finally {
            stmt.close()
        }
    }
}
