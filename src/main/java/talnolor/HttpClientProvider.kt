/*
 * Builds one Ktor client lazily on first use and hands out that same instance, set up for the
 * backend active at that moment. Every request gets the backend's protocol, host, optional port
 * and user agent by default. A client plugin then adds the session cookie when a session id is
 * stored, and the anonymous device header when the request asked for it through HeaderOption.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.resources.Resources
import io.ktor.http.HttpHeaders
import io.ktor.http.URLProtocol
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * The shop's HTTP client for the active backend: JSON bodies, the app's user agent, the session's
 * "shop" cookie, and the headers that a request asks for with a HeaderOption.
 */
class HttpClientProvider(context: Context) {
    /**
     * The application context is kept rather than the one given, so the client holds no reference
     * to a shorter-lived context.
     */
    private val appContext = context.applicationContext

    /**
     * Lazy, so the active backend is read once on first access; a later change of backend does not
     * reach this client.
     */
    val httpClient: HttpClient by lazy {
        val backend = BackendManager.getActiveBackend()
        HttpClient(CIO) {
            install(Resources)
            // Unknown JSON keys are ignored, so extra fields in a response do not make decoding
            // fail.
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
            defaultRequest {
                url {
                    protocol = URLProtocol.createOrDefault(backend.protocol)
                    host = backend.host
                    // Without a port on the backend, the URL keeps the protocol's default port.
                    backend.mPort?.let { port = it.portNumber }
                }
                headers.append(HttpHeaders.UserAgent, backend.buildUserAgent(appContext))
            }
            install(createClientPlugin("ShopHeaders") {
                onRequest { request, _ ->
                    PrefsUtil.getString(appContext, MobileShopPrefKey.SESSION_ID, null)?.let {
                        request.headers.append(HttpHeaders.Cookie, "shop=$it")
                    }
                    // Reads the set that useHeaderOption wrote; a request without one gets an
                    // empty set and no header.
                    if (HeaderOption.UseAnonymousHeader in request.attributes.getOrNull(HeaderOption.key).orEmpty()) {
                        request.headers.append(ANONYMOUS_HEADER, DeviceIdProvider.getDeviceId(appContext))
                    }
                }
            })
        }
    }

    fun getClient(): HttpClient = httpClient

    companion object {
        const val ANONYMOUS_HEADER = "X-Anonymous-Customer"
    }
}
