/*
 * Failure types of the Motics library: exceptions for local states, plus MoticsError as a plain
 * value carried by MoticsException and by listener callbacks.
 */
package de.cydenor.etmo.api.error

/** The Android keystore failed to make, find or use a key. */
class AndroidKeyStoreException(message: String?) : Exception(message)

/** Another registration, signing or certificate request of the same instance is still running. */
class BusyException : Exception()

/** No certificate has been issued yet. */
class CertificateNotAvailableException : Exception()

/** The instance has not been registered. */
class NotRegisteredException : Exception()

/** A stored value could be repaired neither way round; the organisation's data was cleared. */
class MigrationException(message: String?) : Exception(message)

/**
 * NetworkClient uses NETWORK_ERROR with code 0 when no answer came, REQUEST_REFUSED for a 403 or a
 * missing SCE ID, and SERVER_ERROR for any other non-200 status.
 */
enum class ErrorName {
    NETWORK_ERROR,
    SERVER_ERROR,
    REQUEST_REFUSED,
    KEY_STORE_ERROR
}

/** What went wrong in a request to the Motics server: the HTTP status (0 without an answer), its kind, the server's text. */
class MoticsError(val errorCode: Int, val name: ErrorName?, val message: String?)
