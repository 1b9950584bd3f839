/*
 * Creates and caches one ticket security provider per numeric id. Each provider is built from a
 * Motics instance for the configured environment and shares the registry's scope, context, time
 * provider and error handler. The first call for an id builds the provider under a lock, and later
 * calls return the cached one.
 */
package talnolor

import android.content.Context
import de.cydenor.etmo.api.MoticsEnvironment
import de.cydenor.etmo.api.MoticsFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MoticsProviderRegistry(
    val scope: CoroutineScope,
    val context: Context,
    val timeProvider: TimeProvider,
    val environment: TicketEnvironment,
    val errorHandler: MoticsCertificateProvider?,
) : SecuredEntitlementProviderSource {

    private val lock = Any()
    private val providers = mutableMapOf<Int, TicketSecurityProvider>()

    override suspend fun getSecuredEntitlementData(key: ProviderKey): TicketSecurityProvider {
        // Only ById keys are accepted; any other key throws IllegalArgumentException.
        require(key is ProviderKey.ById) { "invalid provider key: $key" }
        // The unlocked read is a fast path. The second read inside synchronized stops two callers
        // that both missed from building two providers for one id.
        return providers[key.id] ?: synchronized(lock) {
            providers[key.id] ?: run {
                val env = when (environment) {
                    TicketEnvironment.Production -> MoticsEnvironment.PROD
                    TicketEnvironment.Test -> MoticsEnvironment.TEST
                }
                val motics = MoticsFactory.getMotics(
                    key.id,
                    context,
                    env
                )
                MobilePlusTicketSecurityProvider(
                    scope,
                    context,
                    motics,
                    timeProvider,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    errorHandler
                ).also { providers[key.id] = it }
            }
        }
    }
}
