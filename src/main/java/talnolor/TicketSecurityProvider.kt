/*
 * Declares the contract between the ticket screen and a barcode-protection provider, and how a
 * provider is picked. A SecuredEntitlementProviderSource hands out the provider for a ProviderKey,
 * whose only variant is a numeric id. The provider is prepared for a validity end, gives its
 * current certificate and streams barcode images for a raw code as a Flow of Resource values.
 */
package talnolor

import java.time.Instant
import kotlinx.coroutines.flow.Flow

/**
 * The copy protection of a ticket's barcode: a certified device key (MobilePlusTicketSecurityProvider
 * over Motics) that wraps the entitlement's bytes in a signed container, renewed as time goes by.
 */
interface TicketSecurityProvider {
    /** The barcode of the entitlement's bytes, signed anew every 10 seconds. */
    fun getSecuredEntitlementData(key: ProviderKey, aztecCode: BarcodeImage.RawImage): Flow<Resource<BarcodeImage>>

    /** The device's current certificate (Base64), once prepared. */
    suspend fun loadJourney(): String?

    /** Prepares the device key and renews its certificate unless it is valid at the instant. */
    suspend fun ensurePreparedForValidityEnd(instant: Instant)

    suspend fun refresh()

    /** False when the preparation failed. */
    suspend fun cancel(): Boolean
}

/** Which ticket-security provider: that of a Motics organisation. */
sealed class ProviderKey {
    data class ById(val id: Int) : ProviderKey()
}

/** Hands out the ticket-security provider of a key. */
interface SecuredEntitlementProviderSource {
    suspend fun getSecuredEntitlementData(key: ProviderKey): TicketSecurityProvider
}

/** The Motics server environment that the ticket security works with. */
enum class TicketEnvironment {
    Production,
    Test,
}
