/*
 * Pairs signed bytes with the certificate string returned alongside them.
 */
package de.cydenor.etmo.api

class SignedObject(val signedData: ByteArray, val certificate: String) {
}
