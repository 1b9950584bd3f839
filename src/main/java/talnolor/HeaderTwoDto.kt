/*
 * Serializable header type registered as a HeaderBase subtype, holding a required global item and
 * four optional ones.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("eos2.0")
@Serializable
data class HeaderTwoDto(
    val global: HeaderItem,
    val valid: HeaderItem?,
    val warn: HeaderItem?,
    val future: HeaderItem?,
    val invalid: HeaderItem?,
) : HeaderBase()
