package talnolor

import android.content.Context
import android.util.Base64

import de.cydenor.etmo.api.Motics
import de.cydenor.etmo.api.MoticsEnvironment
import de.cydenor.etmo.api.RuntimeInformation
import de.cydenor.etmo.api.SignedObject
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Object
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.BERTags
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERTaggedObject
import org.bouncycastle.asn1.DERUTF8String
import de.cydenor.etmo.network.NetworkClient

import java.security.Signature
import java.time.temporal.ChronoUnit
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MoticsCertificateManager(
    override val orgId: Int,
    private val uiScope: CoroutineScope,
    environment: MoticsEnvironment,
    internal val storageHandler: EncryptedPrefsStore,
    runtimeInformation: RuntimeInformation
) : Motics {
    internal var registrationState = STATE_NOT_REGISTERED
    private val keyStore = KeyStoreManager()

    internal val networkClient = NetworkClient(keyStore, storageHandler, environment, runtimeInformation)
    private val logPrefix = "Org ID($orgId, $environment)"

    companion object {
        internal const val STATE_NOT_REGISTERED = 1
        private const val STATE_REGISTERING = 2
        internal const val STATE_REGISTERED = 3
        private const val STATE_SIGNING_DATA = 4
        private const val STATE_REQUESTING_CERTIFICATE = 5

        private const val PHASE_REGISTERING = 1
        private const val PHASE_REGISTERED = 2
        private const val PHASE_SIGNING_DATA = 3
        private const val PHASE_REQUESTING_CERTIFICATE = 4

        private const val DEFAULT_MIN_CERT_VALIDITY = 3

        @JvmStatic
        fun log(msg: String) {
            // Intentionally left empty; messages are not logged.
        }
    }

    /**
     * Gets the stored certificate.
     *
     * @throws NotRegisteredException if not called after [Motics.register].
     * @return Base64 encoded certificate, or null if none is stored.
     */
    override val certificate: String? get() {
        log("Get Certificate for $logPrefix ${describeState(registrationState)}.")
        // Any state but STATE_NOT_REGISTERED is accepted, including one still registering.
        if (registrationState == STATE_NOT_REGISTERED) {
            throw NotRegisteredException()
        }

        return storageHandler.certificate
    }

    /**
     * Gets the certificate expiration time for the MOTICS certificate associated with the given org id.
     *
     * @throws NotRegisteredException if not called after [Motics.register].
     * @return Date when the certificate will expire or null, if no certificate expiration date was found
     */
    override val certificateExpirationTime: Date? get() {
        log("Get Certificate Expiration for $logPrefix ${describeState(registrationState)}.")

        if (registrationState == STATE_NOT_REGISTERED) {
            throw NotRegisteredException()
        }

        // The key is prefixed with the environment value, which register sets to the org id. The
        // value is an encrypted decimal millisecond string; a missing or non-numeric value yields
        // null.
        return storageHandler.sharedPreferences.getString(
            "${storageHandler.environment}_certificate_expiration",
            null
        )
            .also {
                if (it == null) {
                    EncryptedPrefsStore.log("Could not find certificate expiration date.")
                }
            }
            ?.let { storageHandler.decrypt(it) }
            ?.let { String(it, Charsets.UTF_8) }
            ?.toLongOrNull()
            ?.let { Date(it).also { date -> log("Expiration time: $date, TimeStamp: ${it / 1000}") } }
    }

    /**
     * Get the EticoreCopyProtectionContainer as DER serialized byte array.
     *
     * @throws NotRegisteredException if not called after [Motics.register].
     * @param applicationData An Octet string (max. length is 32767 bytes).
     * @param randomData An optional Octet string (max. length is 32 bytes).
     * @param versionNumber An optional version number, added to the container if not null.
     * @return DER serialized byte array.
     */
    override fun getEticoreCopyProtectionContainer(
        applicationData: ByteArray,
        randomData: ByteArray?,
        versionNumber: Short?
    ): ByteArray {
        log("Get Eticore Copy Protection Container for $logPrefix ${describeState(registrationState)}.")

        // Size limits are checked before registration, so oversized input fails with
        // IllegalArgumentException even when not registered.
        require(applicationData.size <= 32767) { "Application Data may not be greater then 32767 bytes." }

        if (randomData != null) {
            require(randomData.size <= 32) {
                "Random Data may not be greater then 32 bytes."
            }
        }

        // There are seven fixed elements: identifier, version, timestamp, application data,
        // algorithm id, signature and certificate. Random data and version number add one each.
        var numberOfTags = 7
        if (randomData != null) {
            numberOfTags += 1
        }
        if (versionNumber != null) {
            numberOfTags += 1
        }

        if (registrationState == STATE_NOT_REGISTERED) {
            throw NotRegisteredException()
        }

        val certificate = this.certificate ?: run {
            log("Get Eticore Copy Protection Container failed for $logPrefix. Certificate not available.")
            throw CertificateNotAvailableException()
        }

        val eticoreApplicationApplicationIdentifier: ASN1Object =
            DERTaggedObject(false, BERTags.APPLICATION, 113, DERUTF8String("VDV-ETS"))

        // "1.7.1" yields 1, 07 and 001, so 107001. The fallback applies only when the string has
        // fewer than three parts.
        val eticoreApplicationVersionNumber = ASN1Integer(
            "1.7.1".split(".").takeIf { it.size > 2 }?.let { (major, minor, patch) ->
                "$major${
                    minor.padStart(
                        2,
                        '0'
                    )
                }${patch.padStart(3, '0')}".toLong()
            } ?: 102006L
        ) // Major is followed by the minor version padded to two digits and the patch version padded to three

        val version = DERTaggedObject(
            false, BERTags.APPLICATION,
            114,
            eticoreApplicationVersionNumber
        )
        var dataRandom: DERTaggedObject? = null
        if (randomData != null) {
            dataRandom = DERTaggedObject(
                false, BERTags.APPLICATION,
                116,
                DEROctetString(randomData)
            )
        }

        // The container carries whole seconds; the milliseconds are truncated.
        val timeStamp = System.currentTimeMillis()
        val timeStampEticoreApplication = DERTaggedObject(
            false, BERTags.APPLICATION, 117, ASN1Integer(timeStamp / 1000)
        )

        log("EticoreCopyProtectionContainer TimeStamp: ${Date(timeStamp)} (${timeStamp / 1000})")

        var dataApplicationSpecific: DERTaggedObject? = null
        if (versionNumber != null) {
            dataApplicationSpecific = DERTaggedObject(
                false, BERTags.APPLICATION,
                118,
                ASN1Integer(versionNumber.toLong())
            )
        }

        val dataApplication = DERTaggedObject(
            false, BERTags.APPLICATION,
            119,
            DEROctetString(applicationData)
        )

        // This OID names ECDSA with SHA-256, matching the algorithm used in signData.
        val eticoreSid = ASN1ObjectIdentifier("1.2.840.10045.4.3.2")

        // The element order here must match the byte order of dataToSign below, or the signature
        // will not cover the elements as laid out.
        val vectorED = ASN1EncodableVector(numberOfTags)

        vectorED.add(eticoreApplicationApplicationIdentifier)
        vectorED.add(version)
        if (dataRandom != null) {
            vectorED.add(dataRandom)
        }
        vectorED.add(timeStampEticoreApplication)
        if (dataApplicationSpecific != null) {
            vectorED.add(dataApplicationSpecific)
        }
        vectorED.add(dataApplication)
        vectorED.add(eticoreSid)

        // The signed bytes are the DER encodings of every element added so far, in the same order.
        // The signature and certificate themselves are not signed.
        var dataToSign = ByteArrayUtils.concat(eticoreApplicationApplicationIdentifier.encoded, version.encoded)
        if (dataRandom != null) {
            dataToSign = ByteArrayUtils.concat(dataToSign, dataRandom.encoded)
        }
        dataToSign = ByteArrayUtils.concat(dataToSign, timeStampEticoreApplication.encoded)
        if (dataApplicationSpecific != null) {
            dataToSign = ByteArrayUtils.concat(
                dataToSign,
                dataApplicationSpecific.encoded
            )
        }

        // signData runs its own state checks, so this throws BusyException while another operation
        // is in progress.
        val signedObject = signData(ByteArrayUtils.concat(dataToSign, ByteArrayUtils.concat(dataApplication.encoded, eticoreSid.encoded)))
        val signature = DERTaggedObject(
            false, BERTags.APPLICATION,
            120,
            DEROctetString(signedObject.signedData)
        )
        vectorED.add(signature)

        // The stored Base64 certificate is decoded and embedded as its own ASN.1 object after the
        // signature.
        vectorED.add(Base64.decode(certificate, Base64.DEFAULT).let { ASN1Primitive.fromByteArray(it) })

        return DERTaggedObject(
            false, BERTags.APPLICATION,
            112,
            DERSequence(vectorED)
        ).encoded
    }

    /**
     * True for every state whose phase is at or past PHASE_REGISTERED, not only STATE_REGISTERED.
     */
    override fun isRegistered() = registrationState.let { phaseOf(it) >= PHASE_REGISTERED }

    /**
     * Registers an app instance, reusing a stored SCE ID if there is one.
     *
     * @param context the calling context.
     * @param registerListener callbacks which will be called during the registration
     */
    override fun register(
        context: Context,
        registerListener: RegisterListener
    ) {
        log("Register ($context, $registerListener) for $logPrefix ${describeState(registrationState)}.")

        val currentState = registrationState

        // A registered instance may register again; only the in-progress phases are refused.
        if (phaseOf(currentState) in listOf(PHASE_REGISTERING, PHASE_SIGNING_DATA, PHASE_REQUESTING_CERTIFICATE)) {
            throw BusyException()
        }

        registrationState = STATE_REGISTERING

        EncryptedPrefsStore.log("Set org id ($orgId)")
        // This is set before getId so the stored ID lookup uses this org id.
        storageHandler.environment = orgId

        val storedID = storageHandler.id
        // A stored ID finishes synchronously: the listener is called on the calling thread and no
        // task is launched.
        if (storedID != null) {
            log("Register found existing SCE ID for $logPrefix.")
            registrationState = STATE_REGISTERED
            registerListener.registered(storedID)
            return
        }

        val alias = storageHandler.getOrCreateCurrentKeyAlias()

        // The task receives the state from before this call as resumeState.
        uiScope.launch(
            block = RegisterTask(
                manager = this,
                alias = alias,
                listener = registerListener,
                resumeState = currentState
            )
        )
    }

    /**
     * Fetches an existing certificate or requests a new one, using the default minimum validity.
     *
     * @param requestCertificateListener callback which will be called as soon as the certificate is available.
     */
    override fun requestCertificate(
        minValidDays: Int?,
        requestCertificateListener: RequestCertificateListener
    ) {
        // minValidDays is not passed on, so the default minimum validity applies.
        requestNewCertificate(null, requestCertificateListener)
    }

    /**
     * Returns the stored certificate if it is valid long enough, otherwise requests a new one.
     *
     * @param minValidDays accepts only stored certificates with a validity of more than the given number
     * of days.
     * @param requestCertificateListener callback which will be called as soon as the certificate is available.
     */
    override fun requestNewCertificate(minValidDays: Int?, requestCertificateListener: RequestCertificateListener) {
        log("Request Certificate($requestCertificateListener) for $logPrefix ${describeState(registrationState)}.")

        registrationState.let { state ->
            phaseOf(state)
                .also {
                    when {
                        // Only exactly PHASE_REGISTERED passes. Earlier phases mean not
                        // registered; later ones mean another operation is running.
                        it < PHASE_REGISTERED -> throw NotRegisteredException()
                        it > PHASE_REGISTERED -> throw BusyException()
                    }
                }
        }

        // The state is claimed before any lookup, so an overlapping call gets BusyException.
        registrationState = STATE_REQUESTING_CERTIFICATE

        val daysLeftValid = minValidDays ?: DEFAULT_MIN_CERT_VALIDITY

        val certExpirationTime = try {
            // Any failure reading the expiry is treated as having no stored certificate.
            certificateExpirationTime
        } catch (e: Exception) {
            null
        }

        // DAYS.between counts whole days and truncates. An expiry in 3 days 20 hours gives 3,
        // which does not exceed the default of 3, so a new certificate is requested.
        val certValidityDays = certExpirationTime?.let { d ->
            ChronoUnit.DAYS.between(Date().toInstant(), d.toInstant()).toInt()
        } ?: 0

        // The stored certificate must stay valid for strictly more than the minimum number of
        // days.
        if (certExpirationTime != null && certValidityDays > daysLeftValid) {
            val storedCertificate = try {
                certificate
            } catch (e: Exception) {
                null
            }
            storedCertificate
                ?.let {
                    // The return inside let leaves the function, so the task below is not
                    // launched. The state is reset before the listener runs.
                    registrationState = STATE_REGISTERED
                    return requestCertificateListener.certificateReceived(it)
                }
        }

        // This is reached when no usable stored certificate exists; the state is still
        // STATE_REQUESTING_CERTIFICATE at launch.
        uiScope.launch(
            block = RequestCertificateTask(
                manager = this,
                listener = requestCertificateListener
            )
        )
    }

    /**
     * Resets the registration of this app instance.
     *
     * @param resetListener callback which will be called once the reset is done.
     */
    override fun reset(resetListener: ResetListener) {
        log("Reset ($resetListener) for $logPrefix ${describeState(registrationState)}.")

        // Requires exactly STATE_REGISTERED, so a reset during signing or a certificate request
        // throws NotRegisteredException rather than BusyException.
        if (registrationState != STATE_REGISTERED) {
            throw NotRegisteredException()
        }

        uiScope.launch(
            block = ResetTask(
                manager = this,
                listener = resetListener
            )
        )
    }

    /**
     * Signs data using the ECDSA private key of the associated certificate.
     *
     * @param dataToSign the bytes which will be signed using the ECDSA private key.
     * @return the [SignedObject] including the signed data, as well as the certificate which
     * included the public key necessary for verification of the signature.
     */
    override fun signData(dataToSign: ByteArray): SignedObject {
        log("Sign Data for $logPrefix ${describeState(registrationState)}.")

        registrationState.let { state ->
            phaseOf(state)
                .also {
                    when {
                        it < PHASE_REGISTERED -> throw NotRegisteredException()
                        it > PHASE_REGISTERED -> throw BusyException()
                    }
                }
        }

        // Marks signing as in progress so overlapping calls get BusyException.
        registrationState = STATE_SIGNING_DATA

        val certificate = storageHandler.certificate ?: run {
            log("Sign Data failed for $logPrefix. Certificate not available.")
            // The state is restored before throwing so later calls are not blocked.
            registrationState = STATE_REGISTERED
            throw CertificateNotAvailableException()
        }

        try {
            val alias = storageHandler.getOrCreateCurrentKeyAlias()

            // Key store access is serialized across threads, and a fresh Signature instance is
            // created for each call.
            val data = synchronized(keyStore) {
                try {
                    val signature = Signature.getInstance("SHA256WITHECDSA")
                    signature.initSign(keyStore.getKeyPair(alias).private)
                    signature.update(dataToSign)
                    signature.sign()
                } catch (e: Exception) {
                    throw AndroidKeyStoreException(e.message)
                }
            }

            return SignedObject(data, certificate).also {
                registrationState = STATE_REGISTERED
                log("Sign Data completed for $logPrefix.")
            }
        } catch (ex: Exception) {
            // Every failure in this block calls clearAttestationState and is rethrown as
            // AndroidKeyStoreException.
            registrationState = STATE_NOT_REGISTERED
            storageHandler.clearAttestationState(null)
            throw AndroidKeyStoreException(ex.message)
        }
    }

}
