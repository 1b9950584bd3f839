/*
 * Both calls build a JSON body and go through post. post sends it as a POST to the configured base
 * URL plus a path, accepts only status 200 and turns every other outcome into a MoticsException
 * carrying a MoticsError. register sends the public key with device details and returns the
 * server's SCE ID. requestCertificate needs that stored ID and proves the device by signing it
 * with a second key.
 */
package de.cydenor.etmo.network

import android.util.Base64
import de.cydenor.etmo.api.MoticsEnvironment
import de.cydenor.etmo.api.RuntimeInformation
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MoticsError
import de.talnolor.app.MainConfig
import org.json.JSONObject
import talnolor.EncryptedPrefsStore
import talnolor.KeyStoreManager
import talnolor.MoticsException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.Signature

/**
 * The Motics server's client: registers a device key and asks for certificates, as JSON posted to
 * the URL that the app's configuration names for the environment (MOTICS_URL_PROD, MOTICS_URL_TEST).
 * Blocking: call it off the main thread.
 */
class NetworkClient(
    private val keyStore: KeyStoreManager,
    private val storageHandler: EncryptedPrefsStore,
    private val environment: MoticsEnvironment,
    private val runtimeInformation: RuntimeInformation
) {
    /** Registers the public key under alias with the organisation and device data; returns the SCE ID the server gives. */
    fun register(alias: String): String {
        val request = JSONObject()
            .put("publicKey", base64(keyStore.getKeyPair(alias).public.encoded))
            .put("orgId", storageHandler.environment)
            .put("deviceModel", runtimeInformation.getDeviceModel())
            .put("androidVersion", runtimeInformation.getAndroidVersionRelease())
            .put("build", runtimeInformation.getBuildDisplay())
        return post("register", request).getString("sceId")
    }

    /**
     * Asks for a certificate of the public key under alias, proving the registered device with a
     * signature (over SCE ID and that key) by the key under signingAlias. Returns the Base64
     * certificate and its expiry in epoch milliseconds.
     */
    fun requestCertificate(alias: String, signingAlias: String): Pair<String, Long> {
        // Fails with code 0 before any network traffic when no SCE ID is stored.
        val sceId = storageHandler.id ?: throw MoticsException(MoticsError(0, ErrorName.REQUEST_REFUSED, "no SCE ID"))
        val publicKey = keyStore.getKeyPair(alias).public.encoded
        // The signed bytes are the SCE ID's UTF-8 bytes followed by the encoded public key, in
        // this order, so a verifier has to rebuild that same concatenation.
        val proof = Signature.getInstance("SHA256withECDSA").run {
            initSign(keyStore.getKeyPair(signingAlias).private)
            update(sceId.toByteArray())
            update(publicKey)
            sign()
        }
        val request = JSONObject().put("sceId", sceId).put("publicKey", base64(publicKey)).put("signature", base64(proof))
        val answer = post("certificate", request)
        return answer.getString("certificate") to answer.getLong("expiration")
    }

    /** A refusal (403) is kept as the rejected attestation. */
    private fun post(path: String, request: JSONObject): JSONObject {
        // For TEST and path certificate, the URL is the MOTICS_URL_TEST value followed by
        // /certificate.
        val url = URL(MainConfig.instance.getString("MOTICS_URL_" + environment.name) + "/" + path)
        val connection = try {
            (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                outputStream.use { it.write(request.toString().toByteArray()) }
                // Reading responseCode here sends the request and waits for the status inside the
                // IOException catch, so a failure to connect or send becomes NETWORK_ERROR. The
                // connection keeps the code, so the later read below returns the same status
                // without a second request.
                responseCode
            }
        } catch (e: IOException) {
            throw MoticsException(MoticsError(0, ErrorName.NETWORK_ERROR, e.message))
        }
        try {
            val status = connection.responseCode
            // Only 200 counts as success: a 201 or 204 is reported as SERVER_ERROR with that
            // status, and a 403 as REQUEST_REFUSED.
            if (status != HttpURLConnection.HTTP_OK) {
                val refused = status == HttpURLConnection.HTTP_FORBIDDEN
                if (refused) {
                    storageHandler.isAttestationRejected = true
                }
                // A missing error body leaves the message null.
                val text = connection.errorStream?.use { String(it.readBytes()) }
                throw MoticsException(MoticsError(status, if (refused) ErrorName.REQUEST_REFUSED else ErrorName.SERVER_ERROR, text))
            }
            return JSONObject(connection.inputStream.use { String(it.readBytes()) })
        } finally {
            connection.disconnect()
        }
    }

    /**
     * NO_WRAP keeps the Base64 on a single line, with no trailing newline inside the JSON strings.
     */
    private fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
