/*
 * Supplies time-limited barcode images and keeps the motics certificate prepared and renewed.
 * Preparation and renewal run lazily, at most once each, on the main context inside a supervisor
 * child scope. Callers wait on them before reading certificate data. Barcode flows tick on a
 * timer, compute on computeContext, and hand each tick to EntitlementFetchCoroutine, which uses
 * this provider's mutex and time offset.
 */
package talnolor

import android.content.Context
import de.cydenor.etmo.api.Motics
import java.time.Duration
import java.time.Instant
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class MobilePlusTicketSecurityProvider(
    scope: CoroutineScope,
    private val context: Context,
    internal val motics: Motics,
    internal val timeProvider: TimeProvider,
    private val computeContext: CoroutineContext,
    mainContext: CoroutineContext,
    ws: MoticsCertificateProvider?
) : TicketSecurityProvider {
    // Child scope so that failures of the provider's own jobs do not cancel the caller's scope
    private val providerScope = scope + SupervisorJob(scope.coroutineContext.job)
    /**
     * Serializes every access to motics, both here and in EntitlementFetchCoroutine.
     */
    internal val mutex = Mutex()
    /**
     * Lazy: it starts on the first await, and every later await gets the same outcome, including a
     * stored failure.
     */
    private val prepareDeferred =
        (providerScope + mainContext).async(start = CoroutineStart.LAZY) { prepareCertificate(ws) }
    private val renewDeferred =
        (providerScope + mainContext).async(start = CoroutineStart.LAZY) { renewCertificate(ws) }

    /**
     * Checks the certificate against the current time as soon as the provider is created.
     */
    init {
        providerScope.launch {
            startValidityWatch()
        }
    }

    private suspend fun prepareCertificate(ws: MoticsCertificateProvider?) {
        ws?.prepare(this)
    }

    private suspend fun renewCertificate(ws: MoticsCertificateProvider?) {
        ws?.renew(this)
    }

    private suspend fun startValidityWatch() {
        ensurePreparedForValidityEnd(Instant.now())
    }

    override fun getSecuredEntitlementData(
        key: ProviderKey,
        aztecCode: BarcodeImage.RawImage
    ): Flow<Resource<BarcodeImage>> =
        channelFlow {
            val value = Ref.ObjectRef<BarcodeImage>()
            val newInstant = timeProvider.now()
            val duration = Duration.ofSeconds(10)
            val ticker = channelFlow<Long> { sendTicks(duration, timeProvider, newInstant) }
            // Conflation keeps only the latest tick if a fetch is slow.
            val step = ticker.buffer(Channel.CONFLATED)
            val function = EntitlementFetchCoroutine(this@channelFlow, value, this@MobilePlusTicketSecurityProvider, newInstant, aztecCode)
            // A new tick cancels any fetch still running for the previous one.
            step.collectLatest { function(it) }
        }.flowOn(computeContext)

    override suspend fun loadJourney() = run {
        prepareDeferred.await()
        mutex.withLock { motics.certificate }
    }

    override suspend fun ensurePreparedForValidityEnd(instant: Instant) {
        prepareDeferred.await()
        val expiration = mutex.withLock { motics.certificateExpirationTime?.toInstant() }
        // No renewal happens when the certificate is valid at or after the requested instant.
        if (expiration != null && !expiration.isBefore(instant)) return

        renewDeferred.await()
    }

    override suspend fun refresh() {
        return prepareDeferred.await()
    }

    /**
     * Returns true when preparation finished without throwing. The return inside runCatching
     * leaves cancel directly, and any failure falls through to false.
     */
    override suspend fun cancel(): Boolean {
        runCatching {
            prepareDeferred.await()
            return true
        }
        return false
    }
}
