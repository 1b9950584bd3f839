/*
 * Gives each HCI request an optional set of envelope settings of its own, and builds the
 * server-info request with those settings attached. The factory asks for every property ("*") and
 * turns every other request flag on.
 */
package talnolor

import kotlinx.serialization.json.Json

/**
 * Base of the HCI request models. Their serializers write only the request itself; [params] are
 * the envelope settings that this request sets for itself, the client's own settings filling the
 * rest.
 */
abstract class HciRequestBase {
    /**
     * Null by default, so the request takes every envelope setting from the client; it is set
     * after construction, as the factory below does through apply.
     */
    var params: RequestParams? = null
}

/**
 * Envelope settings of a request: the JSON format, the server's base URL, authentication, language
 * and locale, the client's extension and name. A null value leaves the client's setting.
 */
class RequestParams(
    val encoders: Json? = null,
    val aid: String? = null,
    val baseUrl: String? = null,
    val authData: String? = null,
    val language: String? = null,
    val extNeck: String? = null,
    val requestName: String? = null,
    val locale: String? = null,
)

/**
 * The server-info request for the parts that [ConnectionResultParser] reads, with the envelope
 * settings of [params].
 */
fun HciServiceRequestServerInfo(
    encoders: Json?,
    aid: String?,
    baseUrl: String?,
    authData: String?,
    language: String?,
    extNeck: String?,
    requestName: String?,
    locale: String?,
): HciServiceRequestServerInfo = HciServiceRequestServerInfo(
    getProperties = listOf("*"),
    getClientFilter = true,
    getConGroups = true,
    getEventGroups = true,
    getGroupLists = true,
    getNetworkMaps = true,
    getNewsFeed = true,
    getServerInfo = true,
).apply { params = RequestParams(encoders, aid, baseUrl, authData, language, extNeck, requestName, locale) }
