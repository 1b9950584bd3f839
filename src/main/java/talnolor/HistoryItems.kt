/*
 * Keeps at most 20 recent locations as one JSON list in the key-value store, read afresh on every
 * call and rewritten whole on every change.
 */
package talnolor

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.model.Location
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * The history of the locations chosen, last used first, kept in the app's key-value store; a
 * current position is not kept.
 */
object HistoryItems {
    private const val STORE = "LocationHistory"
    private const val KEY = "items"
    private const val MAX_ITEMS = 20
    private val serializer = ListSerializer(HistoryItem.serializer())
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A missing key and text that fails to decode both give an empty list, so a corrupt store
     * behaves as an empty history.
     */
    @JvmStatic
    fun all(): List<HistoryItem> = KeyValueStores.open(STORE).get(KEY)?.let { runCatching { json.decodeFromString(serializer, it) }.getOrNull() }.orEmpty()

    /** Puts the location first in the history, counting it as used once more. */
    @JvmStatic
    fun add(location: Location) {
        if (location.isCurrentPosition) return
        val items = all()
        // An earlier entry for the same location is dropped and a new one put in front with its
        // use count plus one and the current time; e.g. a location used 3 times moves to the front
        // with count 4.
        val old = items.firstOrNull { same(it, location) }
        save(listOf(HistoryItem(SmartLocation(location), (old?.useCount ?: 0) + 1, System.currentTimeMillis())) + items.filter { it !== old })
    }

    /** Counts the item's location as used once more. */
    @JvmStatic
    fun markUsed(item: HistoryItem) = add((item.getData() as SmartLocation).getLocation())

    private fun same(item: HistoryItem, location: Location): Boolean {
        val known = (item.getData() as SmartLocation).getLocation()
        // Locations with an id match by id alone; without one they match by name, so two places
        // that have no id but share a name count as one.
        return if (known.id != null) known.id == location.id else known.name == location.name
    }

    private fun save(items: List<HistoryItem>) {
        // Only the first 20 are written, so the oldest entry drops off when a new location joins a
        // full history.
        KeyValueStores.open(STORE).put(KEY, json.encodeToString(serializer, items.take(MAX_ITEMS)))
    }
}
