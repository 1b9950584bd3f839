/*
 * Declares a serializable Ktor typed resource for the claim-ticket path, with no parameters.
 */
package talnolor

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.claimTicket.resource.ClaimTicketResource")
@Resource("/index.php/mobileService/claimTicket")
class ClaimTicketResource
