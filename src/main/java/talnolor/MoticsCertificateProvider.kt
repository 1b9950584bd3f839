/*
 * Wraps the callback-based Motics library in suspend functions that register a provider's instance
 * and fetch or renew its certificate, one call at a time per provider under its mutex. Failures
 * are logged as error messages and rethrown. Each message is stamped with network time and passes
 * through a time filter. That filter uses a map of last-sent times shared by all instances, and
 * only messages it lets through reach the repository.
 */
package talnolor

import android.content.Context
import android.os.SystemClock
import android.util.Log

import de.cydenor.etmo.api.MoticsFactory
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MoticsError
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener

import java.util.Collections
import java.util.LinkedHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock

class MoticsCertificateProvider(
  val context: Context,
  val networkTime: NetworkTimeUtils,
  val logMessageRepository: LogMessageRepository
) {
  /**
   * Each entry of otherData becomes one LogParam, added in the map's iteration order.
   */
  fun createLogMessage(
    shortMessage: String,
    fullMessage: String,
    otherData: Map<String, String>
  ): LogMessage {
    val logMessage = LogMessage(LogMessage.Level.LEVEL_ERROR, shortMessage, context)
    logMessage.setTimestamp(networkTime.now())
    logMessage.setFullMessage(fullMessage)

    for ((key, value) in otherData) {
      val additionalInfo = LogParam(key, value)
      logMessage.addParam(additionalInfo)
    }

    return logMessage
  }

  /**
   * A MoticsException is logged with the library's code, name and message. Any other error is
   * logged with its own message, or its first stack frame when the message is null, and keeps the
   * full stack trace as long text. Both paths count the error in Diagnostics.
   */
  suspend fun logError(context: String, error: Throwable) {
    val otherValues: Map<String, String> = mapOf()
    val logMessage: LogMessage
    if (error is MoticsException) {
      val shortMessage = "MoticsError in $context"
      val moticsError: MoticsError = error.error
      val errorCode: Int = moticsError.errorCode
      val errorName: ErrorName? = moticsError.name
      val errorMessage: String? = moticsError.message
      val fullMessage = "MoticsError in $context errorCode=$errorCode errorName=$errorName errorMessage=$errorMessage"
      Diagnostics.onError()
      logMessage = createLogMessage(shortMessage, fullMessage, otherValues)
    } else {
      val message = error.message ?: error.stackTrace[0].toString()
      val shortMessage = "Error in $context: $message"
      val fullMessage: String = Log.getStackTraceString(error)
      Diagnostics.onError()
      logMessage = createLogMessage(shortMessage, fullMessage, otherValues)
    }

    saveIfDue(logMessage)
  }

  // Saves the message only when the time filter lets it through
  suspend fun saveIfDue(logMessage: LogMessage) {
    // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so setting the
    // device clock does not affect the filter.
    val now = SystemClock.elapsedRealtime()
    // The flag starts true and is handed to LastSentTimeFilter, which may clear it. compute runs
    // the filter while holding the synchronized map's lock, stores the time it returns, and
    // removes the entry when it returns null.
    val due = Ref.BooleanRef()
    due.element = true
    val timeFilter = LastSentTimeFilter(due, now)
    lastSentTimes.compute(logMessage) { key, lastSent -> timeFilter.invoke(key, lastSent) as Long? }
    if (due.element) {
      logMessageRepository.save(logMessage)
    }
  }

  /**
   * Only records a certificate request in the log; it makes no library call itself.
   */
  suspend fun requestCertificate(orgId: Int, ticketDataHolder: TicketSecurityProvider) {
    // LinkedHashMap keeps the params in the order they are added here.
    val values = LinkedHashMap<String, String>()
    values["Motics-Lib-Version"] = MoticsFactory.getLibraryVersion()
    values["Motics-ORG-ID"] = orgId.toString()
    val cbor = ticketDataHolder.loadJourney()
    // With no stored journey, or a parse that gives null, the SCE id param is left out.
    val certData: TicketSecurityCertificateInfo? = if (cbor != null) parseCertificate(cbor) else null
    val sceId: String? = certData?.deviceId
    if (sceId != null) {
      values["Motics-SCE-ID"] = sceId
    }

    val shortMessage = "MobilePlusTicketSecurityProvider requestCertificate"
    val fullMessage = "MobilePlusTicketSecurityProvider requestCertificate called for SCE-ID $sceId"
    val logMessage = createLogMessage(shortMessage, fullMessage, values)
    saveIfDue(logMessage)
  }

  /**
   * Registers the provider's Motics instance unless it is registered, then gets its certificate (a
   * stored one while it stays valid long enough). A failure is logged and thrown.
   */
  internal suspend fun prepare(provider: MobilePlusTicketSecurityProvider) {
    val motics = provider.motics
    try {
      // Holding the provider's mutex keeps registration and certificate requests for one provider
      // from overlapping.
      provider.mutex.withLock {
        if (!motics.isRegistered()) {
          // The returned SCE id is not used; only completion matters. A failed callback raises a
          // MoticsException, which reaches the catch below.
          suspendCancellableCoroutine<String> { continuation ->
            motics.register(context, object : RegisterListener {
              override fun registered(sceId: String) = continuation.resume(sceId)
              override fun failed(error: MoticsError) = continuation.resumeWithException(MoticsException(error))
            })
          }
        }
        awaitCertificate { motics.requestCertificate(motics.orgId, it) }
      }
    } catch (e: Exception) {
      // Cancellation is rethrown without logging, so a cancelled call leaves no error entry.
      if (e is kotlinx.coroutines.CancellationException) throw e
      logError("prepare", e)
      throw e
    }
  }

  /**
   * Gets a new certificate for the provider's Motics instance (a new key and certificate once the
   * stored one runs out within the library's minimum validity). A failure is logged and thrown.
   */
  internal suspend fun renew(provider: MobilePlusTicketSecurityProvider) {
    val motics = provider.motics
    // This log entry is made before the lock is taken, so it is saved even when the request that
    // follows fails.
    requestCertificate(motics.orgId, provider)
    try {
      provider.mutex.withLock { awaitCertificate { motics.requestNewCertificate(null, it) } }
    } catch (e: Exception) {
      if (e is kotlinx.coroutines.CancellationException) throw e
      logError("renew", e)
      throw e
    }
  }

  /**
   * The lambda receives the listener and must pass it to a library call. The coroutine then
   * resumes with the certificate, or with a MoticsException on failure.
   */
  private suspend fun awaitCertificate(request: (RequestCertificateListener) -> Unit): String =
    suspendCancellableCoroutine { continuation ->
      request(object : RequestCertificateListener {
        override fun certificateReceived(certificate: String) = continuation.resume(certificate)
        override fun failed(error: MoticsError) = continuation.resumeWithException(MoticsException(error))
      })
    }

  companion object {
    /**
     * The map is keyed by the message itself, so message equality decides what counts as a repeat.
     * It is wrapped as synchronized because saveIfDue can run on many coroutines at once.
     */
    @JvmField
    val lastSentTimes: MutableMap<GelfMessage, Long> =
      Collections.synchronizedMap(LinkedHashMap())
  }
}
