package de.cydenor.etmo.api

import android.content.Context
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener
import talnolor.Serializable3
import java.security.NoSuchAlgorithmException
import java.util.Date
import javax.crypto.NoSuchPaddingException

/**
 * MoticsFactory.getMotics hands out one instance per org ID and environment.
 */
interface Motics {

    /**
     * Sign the given data using current keypair
     */
    @Throws(
        AndroidKeyStoreException::class,
        BusyException::class,
        CertificateNotAvailableException::class,
        NotRegisteredException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * The declared exceptions cover a missing registration or certificate, a busy state and
     * key-store or cipher failures.
     */
    fun signData(dataBuffer: ByteArray): SignedObject

    /**
     * Register Motics Client/KeyPair to generate
     * necessary data for signing
     *
     * @param context Application Context
     * @param listener Callback to act on various events
     */
    @Throws(
        AndroidKeyStoreException::class,
        BusyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Registration may fail with key-store or cipher exceptions, or with BusyException.
     */
    fun register(context: Context, listener: RegisterListener)

    /**
     * Check if the client has been registered
     *
     * @return True, if a client/keypair has been registered
     */
    fun isRegistered(): Boolean

    /**
     * Resets the MOTICS-State for a given OrgId. This includes registration and certificate handling
     */
    @Throws(NotRegisteredException::class)
    fun reset(listener: ResetListener)

    /**
     * Request a new certificate
     */
    @Throws(BusyException::class, NotRegisteredException::class)
    fun requestNewCertificate(orgId: Int? = null, listener: RequestCertificateListener)

    /**
     * Request a certificate
     */
    @Serializable3
    @Throws(BusyException::class, NotRegisteredException::class)
    fun requestCertificate(orgId: Int? = null, listener: RequestCertificateListener)

    /**
     * Returns current certificate (might be null, if no certificate has been issued)
     */
    val certificate: String?

    /**
     * Returns the expiration-time of the certificate (might be null, if no certificate has been issued)
     */
    val certificateExpirationTime: Date?

    /**
     * Returns the Organization ID used with this Motics Instance
     */
    val orgId : Int

    /**
     * moticsVersion is optional and defaults to null.
     */
    fun getEticoreCopyProtectionContainer(plainShm: ByteArray, key: ByteArray?, moticsVersion: Short? = null) : ByteArray;

}
