/*
 * Runs the Motics registration steps as suspend tasks on a MoticsCertificateManager. Each task
 * makes its server call on the IO dispatcher, writes the result into the manager's storageHandler,
 * sets registrationState and then reports to its listener. A failure instead resets the state and
 * reports a MoticsError. All tasks share the manager's state, which is set after the storage
 * changes but before the listener hears of them.
 */
package talnolor

import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MoticsError
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// MoticsCertificateManager's states run 1..5 and its phases 0..4 in the same order.
internal fun phaseOf(state: Int) = state - 1

/**
 * Takes a state from 1 to 5: state 3 gives "(state: registered)", while 0 or 6 throw
 * IndexOutOfBoundsException.
 */
internal fun describeState(state: Int) =
    "(state: ${listOf("not registered", "registering", "registered", "signing data", "requesting certificate")[state - 1]})"

/**
 * A MoticsException keeps the server's error. Any other exception becomes a KEY_STORE_ERROR with
 * code 0 and the exception's message.
 */
private fun moticsError(e: Throwable) =
    (e as? MoticsException)?.error ?: MoticsError(0, ErrorName.KEY_STORE_ERROR, e.message)

/** Registers the key pair under alias with the Motics server and keeps the SCE ID; on failure the state before returns. */
internal class RegisterTask(
    private val manager: MoticsCertificateManager,
    private val alias: String,
    private val listener: RegisterListener,
    private val resumeState: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sceId = try {
            withContext(Dispatchers.IO) { manager.networkClient.register(alias) }
        } catch (e: Exception) {
            // On failure nothing is stored, and the state returns to the one the caller passed in.
            manager.registrationState = resumeState
            listener.failed(moticsError(e))
            return
        }
        // The ID is stored and the state is set before the listener hears of it.
        manager.storageHandler.setId(sceId)
        manager.registrationState = MoticsCertificateManager.STATE_REGISTERED
        listener.registered(sceId)
    }
}

/**
 * Gets a certificate from the Motics server: the first one for the current key; a renewal for a
 * new key, which becomes the current key once it is certified.
 */
internal class RequestCertificateTask(
    private val manager: MoticsCertificateManager,
    private val listener: RequestCertificateListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val store = manager.storageHandler
        val currentAlias = store.getOrCreateCurrentKeyAlias()
        // Without a certificate, the current key is certified. With one, a new key is certified
        // against the current one. So on a first request alias equals currentAlias, and on a
        // renewal alias is the new key's alias.
        val alias = if (store.certificate == null) currentAlias else store.getOrCreateNewKeyAlias()
        val (certificate, expiration) = try {
            withContext(Dispatchers.IO) { manager.networkClient.requestCertificate(alias, currentAlias) }
        } catch (e: Exception) {
            // In either case a failure leaves the state registered and the current key unchanged.
            manager.registrationState = MoticsCertificateManager.STATE_REGISTERED
            listener.failed(moticsError(e))
            return
        }
        if (alias != currentAlias) {
            // The new key becomes current only after the server has certified it.
            store.promoteKeyAlias(alias)
        }
        store.certificate = certificate
        store.setCertificateExpiration(expiration)
        manager.registrationState = MoticsCertificateManager.STATE_REGISTERED
        listener.certificateReceived(certificate)
    }
}

/** Forgets the registration: SCE ID, key aliases and certificate. */
internal class ResetTask(
    private val manager: MoticsCertificateManager,
    private val listener: ResetListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // No server call is made. The local data is cleared, then the state drops to not
        // registered.
        manager.storageHandler.clearEnvironmentData()
        manager.registrationState = MoticsCertificateManager.STATE_NOT_REGISTERED
        listener.resetDone()
    }
}
