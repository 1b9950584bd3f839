/*
 * Looks up the provider for one organisation's key and has it prepared for the later of the
 * validity begin and the display end before handing it back.
 */
package talnolor

import java.time.Instant

/**
 * Sets up the ticket security of a Motics organisation for a ticket's display: its provider's
 * device key is registered and certified, and its certificate renewed unless it lasts until the
 * end of the display.
 */
class SetupTicketSecurityProviderUseCase(
    val source: SecuredEntitlementProviderSource,
    orgId: Int,
) {
    val key: ProviderKey = ProviderKey.ById(orgId)

    suspend fun execute(validityBegin: Instant, displayEnd: Instant): TicketSecurityProvider {
        val provider = source.getSecuredEntitlementData(key)
        // For example, a begin of 10:00 and a display end of 09:00 give 10:00, so the provider is
        // never prepared for an end before the validity begins.
        provider.ensurePreparedForValidityEnd(maxOf(validityBegin, displayEnd))
        return provider
    }
}
