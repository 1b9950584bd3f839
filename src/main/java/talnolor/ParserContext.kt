/*
 * Handles an HCI exchange in three steps. request posts the JSON envelope and stores the status
 * code and body in ResponseData. parse turns that body into a TalnolorResponse with one entry per
 * result. validate rejects an answer that is empty or contains a failed result. For the whole
 * envelope, the first request's params override the constructor's URL, aid, client name, language
 * and encoders. create builds an instance from the app config and also fills the shared
 * VersionedFields.serverKeys.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.serializer
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * The connection to the journey planner's server: posts an envelope of HCI requests as JSON to
 * [baseUrl] and reads the answer. Settings come from the app's config (HCI_BASE_URL, HCI_AID,
 * HCI_CLIENT); a request's own [RequestParams] override them.
 */
class ParserContext(
    val baseUrl: String,
    val aid: String,
    val clientName: String,
    val language: String = Locale.getDefault().language,
) : RequestHandler {

    /**
     * Runs on the IO dispatcher because HttpURLConnection blocks. Only the first request's params
     * are read, so all requests in one envelope share one server, auth and language.
     */
    override suspend fun request(path: String, responseData: ResponseData): Any? = withContext(Dispatchers.IO) {
        val params = responseData.requests.firstOrNull()?.serverRequest?.params
        try {
            // An IOException from opening, writing or reading reaches the outer catch. That catch
            // sets code -1 and returns NO_CONNECTION instead of throwing.
            val connection = URL((params?.baseUrl ?: baseUrl) + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // The body is written before responseCode is read, because reading the code sends
                // the request. toByteArray encodes UTF-8, matching the declared charset.
                connection.outputStream.use { it.write(envelope(responseData.requests).toString().toByteArray()) }
                responseData.code = connection.responseCode
                // For codes of 400 and above the body is on errorStream, because inputStream
                // throws for them. errorStream may be null, which leaves body null.
                val stream = if (responseData.code < 400) connection.inputStream else connection.errorStream
                responseData.body = stream?.bufferedReader()?.use { it.readText() }
                // Only exactly 200 counts as success. For example, a 204 answer is returned as
                // Rejected with HTTP_ERROR, even though its body was read.
                if (responseData.code == HttpURLConnection.HTTP_OK) {
                    RequestHandler.Response.Success<ResponseData>()
                } else {
                    RequestHandler.Response.Rejected<ResponseData>(responseData, RequestStatus.HTTP_ERROR, connection.responseMessage)
                }
            } finally {
                // Closes the connection whether the exchange returned normally or threw.
                connection.disconnect()
            }
        } catch (e: IOException) {
            responseData.code = -1
            RequestHandler.Response.Rejected<ResponseData>(responseData, RequestStatus.NO_CONNECTION, e.toString())
        }
    }

    /**
     * The answer's results in request order, each decoded with the result model of its method.
     */
    override fun parse(source: ResponseData): Any? {
        // Malformed JSON and a root that is not an object both raise IllegalArgumentException
        // subtypes, which are rethrown as ParseException.
        val root = try {
            Json.parseToJsonElement(source.body ?: "").jsonObject
        } catch (e: IllegalArgumentException) {
            throw ParseException("Not an HCI answer", e)
        }
        val format = source.requests.firstOrNull()?.serverRequest?.params?.encoders ?: json
        // A missing svcResL gives an empty result list, which validate later rejects.
        val results = root["svcResL"]?.jsonArray.orEmpty().map { element ->
            val entry = element.jsonObject
            val method = ServiceMethod.byWireName(entry.text("meth"))
            // An err value that matches no ResultStatus name, or a missing one, counts as FAIL.
            val status = ResultStatus.entries.firstOrNull { it.name == entry.text("err") } ?: ResultStatus.FAIL
            val res = entry["res"]
            // A result is decoded only for an OK entry that has a known method and an object res.
            // Otherwise result is null, but the entry still keeps its method, status, error text
            // and id.
            val result = if (status == ResultStatus.OK && method != null && res is JsonObject) {
                try {
                    format.decodeFromJsonElement(method.resultSerializer, res)
                } catch (e: IllegalArgumentException) {
                    throw ParseException("Bad ${method.wireName} result", e)
                }
            } else {
                null
            }
            ServiceResultEntry(method, status, entry.text("errTxt"), result, entry.text("id"))
        }
        return TalnolorResponse(results)
    }

    /**
     * Throws [ServiceException] for an answer without results or with a result that is not OK.
     */
    override fun validate(block: TalnolorResponse): Any? {
        if (block.results.isEmpty()) {
            throw ServiceException(-1, "No results")
        }
        // Only the first non-OK entry is reported, always with code -1. For example, results [OK,
        // FAIL with text X] throw "FAIL: X".
        block.results.firstOrNull { it.status != ResultStatus.OK }?.let {
            throw ServiceException(-1, "${it.status}: ${it.errorText.orEmpty()}")
        }
        return block
    }

    private fun envelope(requests: List<ServiceRequest>): JsonObject {
        val params = requests.firstOrNull()?.serverRequest?.params
        val format = params?.encoders ?: json
        return buildJsonObject {
            put("ver", VERSION)
            // The language falls back from params.language to params.locale, then to the
            // constructor's language, which defaults to the device locale's language code.
            put("lang", params?.language ?: params?.locale ?: language)
            putJsonObject("auth") {
                put("aid", params?.aid ?: aid)
                params?.authData?.let { put("data", it) }
            }
            putJsonObject("client") { put("name", params?.requestName ?: clientName) }
            params?.extNeck?.let { put("ext", it) }
            putJsonArray("svcReqL") {
                for (request in requests) {
                    addJsonObject {
                        put("meth", request.cmdId.wireName)
                        // The serializer is looked up from the request's runtime class, so each
                        // request subtype is encoded with its own fields.
                        put("req", format.encodeToJsonElement(serializer(request.serverRequest.javaClass), request.serverRequest))
                        // id and cfg are written only when the request sets them.
                        request.sResponseId?.let { put("id", it) }
                        request.reqOptions?.let { put("cfg", format.encodeToJsonElement(RequestOptions.serializer(), it)) }
                    }
                }
            }
        }
    }

    /**
     * Gives null for a missing key, a value that is not a primitive, or a JSON null.
     */
    private fun JsonObject.text(key: String): String? = (this[key] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull

    companion object {
        const val VERSION = "1.0"
        private const val TIMEOUT_MS = 15000

        /** The JSON form of the HCI models: unknown keys are skipped, null values left out. */
        @JvmField
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
            // Properties left at their defaults are still written, while null properties stay out
            // because of explicitNulls = false.
            encodeDefaults = true
        }

        /** The client with the settings of the app's config. */
        @JvmStatic
        fun create(context: Context): ParserContext {
            val config = MainConfig.init(context)
            // Example: "a,,b," gives {a, b}. Blank entries from doubled or trailing commas are
            // dropped, but spaces around names are kept. An empty setting gives an empty set.
            VersionedFields.serverKeys = config.getString("HCI_VERSION_KEYS", "").split(',').filter { it.isNotBlank() }.toSet()
            return ParserContext(
                config.getString("HCI_BASE_URL", "http://localhost:8090"),
                config.getString("HCI_AID", ""),
                config.getString("HCI_CLIENT", context.packageName),
            )
        }
    }
}
