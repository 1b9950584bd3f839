/*
 * Models stored entitlements and gives access to them. EntitlementMeta is the serializable
 * metadata and EntitlementContent the HTML. EntitlementRepository reads and writes both through
 * the EntitlementService of the one EntitlementDatabase that getInstance keeps. The type and
 * status serializers delegate every operation to whatever serializer the providers return.
 */
package de.talnolor.data.ticketing

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import talnolor.AppContext
import talnolor.DisplayState
import talnolor.EntitlementService
import talnolor.EntitlementStatus
import talnolor.EntitlementStatusProvider
import talnolor.EntitlementTypesProvider
import talnolor.TicketOption

/** How an entitlement's content is shown: HTML in the ticket screen's web view. */
enum class EntitlementType { HTML }

/** An entitlement's metadata as the backend sends it and the entitlement database keeps it. */
@Serializable
data class EntitlementMeta(
    val id: String,
    @Serializable(TypeSerializer::class) val entitlementObjectType: EntitlementType,
    @Serializable(StatusSerializer::class) val status: EntitlementStatus,
    val displayState: DisplayState? = null,
    val entitlementOptions: List<@Serializable(TicketOption.Serializer::class) TicketOption>? = null,
) {
    /**
     * Each serializer instance calls its provider when constructed and then delegates to the
     * serializer that call returned.
     */
    @Suppress("UNCHECKED_CAST")
    class TypeSerializer : KSerializer<EntitlementType> by EntitlementTypesProvider().invoke() as KSerializer<EntitlementType>

    @Suppress("UNCHECKED_CAST")
    class StatusSerializer : KSerializer<EntitlementStatus> by EntitlementStatusProvider().invoke() as KSerializer<EntitlementStatus>
}

/** The entitlement's content (the HTML of an HTML entitlement). */
class EntitlementContent(val value: String?)

class Entitlement(val metadata: EntitlementMeta, val content: EntitlementContent?)

/** The stored entitlements of the device, in the entitlement database. */
class EntitlementRepository(private val service: EntitlementService) {
    suspend fun getEntitlement(id: String): Entitlement? = service.get(id)

    /**
     * Metadata is written first, then the content under metadata.id, so both rows share the id; a
     * null content is passed on unchanged.
     */
    suspend fun save(metadata: EntitlementMeta, content: String?) {
        service.save(metadata)
        service.saveContent(metadata.id, content)
    }

    companion object {
        /** The repository on the database of the app (the one that the shop started with). */
        @JvmStatic
        val instance: EntitlementRepository
            get() = EntitlementRepository(EntitlementDatabase.getInstance(AppContext.get()).entitlementService())
    }
}

/** The entitlement database: the entitlements' metadata and content. */
abstract class EntitlementDatabase : RoomDatabase() {
    abstract fun entitlementService(): EntitlementService

    companion object {
        const val NAME = "entitlements.db"
        private var instance: EntitlementDatabase? = null
        private var context: Context? = null

        @JvmStatic
        fun getInstance(context: Context): EntitlementDatabase = synchronized(this) {
            val app = context.applicationContext
            if (this.context !== app) {
                instance?.close()
                instance = null
                this.context = app
            }
            instance ?: Room.databaseBuilder(app, EntitlementDatabase::class.java, NAME).build().also { instance = it }
        }
    }
}
