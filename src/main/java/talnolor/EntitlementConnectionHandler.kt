/*
 * Writes the held EntitlementMeta through service.dao on whatever database connection the caller
 * passes to invoke.
 */
package talnolor

import androidx.sqlite.SQLiteConnection as DatabaseConnection
import de.talnolor.data.ticketing.EntitlementMeta

class EntitlementConnectionHandler(
    @JvmField val service: EntitlementService,
    @JvmField val getter: EntitlementMeta,
) : ValueConsumer<Any?, Any> {

    override fun invoke(obj: Any?): Any {
        // Any other argument type throws ClassCastException.
        val connection = obj as DatabaseConnection
        service.dao.insert(connection, getter)
        return Unit
    }
}
