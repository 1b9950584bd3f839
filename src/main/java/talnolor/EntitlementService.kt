/*
 * Stores entitlements in two tables that share the id. EntitlementMeta holds the enum columns and
 * two text columns produced by Converters; EntitlementContent holds a nullable value. Both writes
 * use INSERT OR REPLACE, so saving an id again overwrites its row. get joins the tables and builds
 * the entitlement from the first matching row.
 */
package talnolor

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementContent
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementType

/**
 * The entitlement database's access object, as Room's compiler would write it: the metadata's
 * columns through [Converters], the content beside it.
 */
class EntitlementService(private val db: RoomDatabase) {
    private val converters = Converters()

    /**
     * Binds by position in the order of the column list in createQuery. Enums are stored by name,
     * so a renamed constant makes valueOf in get throw for older rows.
     */
    @JvmField
    val dao = object : EntityInsertAdapter<EntitlementMeta>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `EntitlementMeta` (`id`,`entitlementObjectType`,`status`,`displayState`,`entitlementOptions`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: EntitlementMeta) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.entitlementObjectType.name)
            statement.bindText(3, entity.status.name)
            // A converter that returns null stores SQL NULL instead of text.
            converters.fromDisplayState(entity.displayState)?.let { statement.bindText(4, it) } ?: statement.bindNull(4)
            converters.fromEntitlementOptions(entity.entitlementOptions)?.let { statement.bindText(5, it) } ?: statement.bindNull(5)
        }
    }

    suspend fun save(metadata: EntitlementMeta) {
        // Runs as a write (not read-only) inside a transaction; the insert itself is done by
        // EntitlementConnectionHandler.
        performSuspending(db, false, true, EntitlementConnectionHandler(this, metadata))
    }

    suspend fun saveContent(id: String, value: String?) = performSuspending(db, false, true) { connection ->
        connection.prepare("INSERT OR REPLACE INTO `EntitlementContent` (`id`,`value`) VALUES (?,?)").use {
            it.bindText(1, id)
            // A null value is stored as SQL NULL, which get reads back as content whose value is
            // null.
            value?.let { v -> it.bindText(2, v) } ?: it.bindNull(2)
            it.step()
        }
        // Makes the block's result Unit instead of the value of use.
        Unit
    }

    /**
     * Read-only and without a transaction.
     */
    suspend fun get(id: String): Entitlement? = performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT m.`id`, m.`entitlementObjectType`, m.`status`, m.`displayState`, m.`entitlementOptions`, c.`id`, c.`value` FROM `EntitlementMeta` m LEFT JOIN `EntitlementContent` c ON c.`id` = m.`id` WHERE m.`id` = ?").use {
            it.bindText(1, id)
            // No row for the id gives null.
            if (!it.step()) return@use null
            val meta = EntitlementMeta(it.getText(0), EntitlementType.valueOf(it.getText(1)), EntitlementStatus.valueOf(it.getText(2)),
                converters.toDisplayState(if (it.isNull(3)) null else it.getText(3)),
                converters.toEntitlementOptions(if (it.isNull(4)) null else it.getText(4)))
            // Column 5 is the joined content id. NULL there means the LEFT JOIN found no content
            // row, so the entitlement has no content at all. A content row with a NULL value gives
            // content whose value is null.
            Entitlement(meta, if (it.isNull(5)) null else EntitlementContent(if (it.isNull(6)) null else it.getText(6)))
        }
    }
}

/** What an entitlement shows in its list: its title. */
@kotlinx.serialization.Serializable
data class DisplayState(val title: String? = null)

/** An entitlement's state at the backend. */
enum class EntitlementStatus { ACTIVE, EXPIRED }
