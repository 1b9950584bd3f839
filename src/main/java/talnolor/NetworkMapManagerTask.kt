/*
 * Startup task that launches NetworkMapManager initialization on an IO-dispatched coroutine in the
 * context's scope and returns without waiting for it.
 */
package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetworkMapManagerTask(context: StartupContext) : StartupTask(context) {
    override suspend fun run() {
        val storageCoroutineScope = CoroutineScopes.of(context)

        storageCoroutineScope.launch(Dispatchers.IO) {
            NetworkMapManager.initialize(context)
        }
    }
}
