package talnolor

import de.talnolor.data.ticketing.EntitlementMeta

class EntitlementConnectionHandler(
    @JvmField val service: EntitlementService,
    @JvmField val getter: EntitlementMeta,
) : ValueConsumer {

    override fun invoke(obj: Any?): Any {
        val connection = obj as DatabaseConnection
        // This saves using the connection supplied by the caller.
        service.dao.save(connection, getter)
        return Unit
    }
}
