/*
 * Describes a downloadable network map entry. Every constructor parameter has a default, so
 * decoding works when fields are absent. The host and file name are derived from uri and zipUri
 * through the companion's helpers. Each derived value is computed lazily and only once.
 */
package de.talnolor.data

import talnolor.ValidityDate
import kotlinx.serialization.Serializable

@Serializable
data class NetworkMap(
    val hash: String = "",
    val thumbnailUrl: String? = null,
    val tags: List<String> = emptyList(),
    val name: String? = null,
    private val group: String? = null,
    val creator: String? = null,
    val zipSize: Int = -1,
    val zipUri: String? = null,
    val uri: String? = null,
    val validFrom: ValidityDate? = null,
) {
    /**
     * A by-lazy delegate computes the value on first access and reuses it after that. Delegated
     * properties have no backing field, so these four are not serialized.
     */
    private val onlineHost: String? by lazy { getOnlineHostForDelegate(this) }
    private val onlineName: String? by lazy { getOnlineNameForDelegate(this) }

    private val zipFileHost: String? by lazy { getZipFileHostForDelegate(this) }
    private val zipFileName: String? by lazy { getZipFileNameForDelegate(this) }

    companion object {
        fun getOnlineHostForDelegate(networkMap: NetworkMap): String? {
            return networkMap.uri?.let(::extractHost)
        }

        fun getOnlineNameForDelegate(networkMap: NetworkMap): String? {
            return networkMap.uri?.let(::extractFileName)
        }

        fun getZipFileHostForDelegate(networkMap: NetworkMap): String? {
            return networkMap.zipUri?.let(::extractHost)
        }

        fun getZipFileNameForDelegate(networkMap: NetworkMap): String? {
            return networkMap.zipUri?.let(::extractFileName)
        }

        // Part before the first "/", or the whole string if there is none.
        fun extractHost(string: String): String? {
            // Example: "host/maps/a.zip" gives "host".
            return runCatching { string.substringBefore("/") }.getOrNull()
        }

        // Last path segment without fragment and query.
        fun extractFileName(string: String): String? {
            // Example: "host/maps/a.zip?v=2#top" becomes "a.zip?v=2#top" after the last "/". It
            // becomes "a.zip?v=2" before "#" and "a.zip" before "?". A string without "/" passes
            // through these steps whole.
            return runCatching { string.substringAfterLast("/", string).substringBefore("#").substringBefore("?") }.getOrNull()
        }
    }
}
