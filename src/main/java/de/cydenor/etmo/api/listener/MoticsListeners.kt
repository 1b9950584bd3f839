/*
 * Callbacks for the library's asynchronous calls. Registration and certificate requests end in a
 * result method or in failed with a MoticsError; a reset has only its completion call.
 */
package de.cydenor.etmo.api.listener

import de.cydenor.etmo.api.error.MoticsError

interface RegisterListener {
    /** The instance is registered under this SCE ID. */
    fun registered(sceId: String)

    fun failed(error: MoticsError)
}

interface RequestCertificateListener {
    /** The Base64 certificate of the instance's current key. */
    fun certificateReceived(certificate: String)

    fun failed(error: MoticsError)
}

interface ResetListener {
    fun resetDone()
}
