/*
 * Describes how a base object yields a cache key and, in a coroutine with a Context, its map data.
 * The companion pairs an object with its key in a CacheEntry. Equality and hash use only that key,
 * so two entries for different objects with equal keys count as duplicates in sets and maps.
 */
package talnolor

import android.content.Context

interface MapDataCacher<BaseObjectType, MapDataType> {
    /**
     * Equal keys must have equal hashCode values, because CacheEntry uses both.
     */
    fun cacheKey(baseObject: BaseObjectType): Any

    suspend fun loadMapData(baseObject: BaseObjectType, context: Context): MapDataType

    companion object CacheEntryFactory {
        fun <BaseObjectType : Any, MapDataType> createEntry(
            cacher: MapDataCacher<BaseObjectType, MapDataType>,
            baseObject: BaseObjectType
        ): CacheEntry<BaseObjectType> = CacheEntry(baseObject, cacher.cacheKey(baseObject))
    }

    class CacheEntry<BaseObjectType>(val data: BaseObjectType, val key: Any) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The exact class check means an instance of a subclass is never equal to a plain
            // CacheEntry.
            if (javaClass != other?.javaClass) return false

            other as CacheEntry<*>

            if (key != other.key) return false

            return true
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }
    }
}
