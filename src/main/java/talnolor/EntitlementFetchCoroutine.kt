/*
 * Handles one refresh tick. It first emits Empty, or Loading with the last image, then builds a
 * new copy-protection container from the raw barcode and emits Success or an error. The last good
 * image lives in a shared Ref, so every tick sees earlier results.
 */
package talnolor

import java.time.Instant
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

internal class EntitlementFetchCoroutine(
    private val producer: ProducerScope<Resource<BarcodeImage>>,
    private val resultRef: Ref.ObjectRef<BarcodeImage>,
    private val provider: MobilePlusTicketSecurityProvider,
    private val instant: Instant,
    private val raw: BarcodeImage.RawImage
) {
    suspend operator fun invoke(timestamp: Long) {
        val previous: BarcodeImage? = resultRef.element
        if (previous == null) {
            producer.send(Resource.Empty)
        } else {
            producer.send(Resource.Loading(previous))
        }
        val result: Resource<BarcodeImage> = try {
            // Tick n targets n*10+10 seconds past the start. For example, tick 2 gives start+30s,
            // so the certificate must stay valid until then.
            val newInstant = instant.plusSeconds(timestamp * 10L + 10L)
            provider.ensurePreparedForValidityEnd(newInstant)
            val milliseconds = provider.timeProvider.timeOffset().first().toMillis()
            val container: ByteArray =
                provider.mutex.withLock {
                    // Locked because motics is shared through the provider. The offset is passed
                    // as whole seconds clamped to Short, so 40,000,000 ms becomes 40000 and then
                    // 32767.
                    provider.motics.getEticoreCopyProtectionContainer(
                        raw.bytes,
                        null,
                        (milliseconds / 1000).coerceIn(Short.MIN_VALUE.toLong(), Short.MAX_VALUE.toLong())
                            .toShort()
                    )
                }
            val rawImage = BarcodeImage.RawImage(container)
            resultRef.element = rawImage
            Resource.Success(rawImage)
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            Resource.Companion.error(throwable, previous)
        }
        producer.send(result)
    }
}
