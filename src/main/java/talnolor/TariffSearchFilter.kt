package talnolor

import kotlinx.serialization.Serializable

/** What a tariff search looks for, as the request string that a launch intent or a link carries. */
@Serializable
data class TariffSearchFilter(val requestString: String)
