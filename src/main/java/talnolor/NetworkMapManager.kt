/*
 * Keeps the list of downloadable network maps and hands maps to the download service. initialize
 * fetches the server's index and decodes each entry into a NetworkMap, adding the local maps
 * directory to it. download binds to NetworkMapService and queues a map there. The list is always
 * replaced whole and never changed in place.
 */
package talnolor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.core.maps.download.MapDownloader
import de.talnolor.app.MainConfig
import de.talnolor.maps.NetworkMapService
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.modules.SerializersModule
import java.io.File
import java.net.URL

/**
 * The offline network maps: the list that the map server offers (its index at NETWORK_MAP_URL),
 * each kept in the maps directory once downloaded by the NetworkMapService.
 */
object NetworkMapManager {
    /**
     * Volatile, so a list set on a background thread is seen by readers on other threads.
     */
    @Volatile
    var maps: List<NetworkMap> = emptyList()
        private set

    private val json = Json {
        // Fields of the index that NetworkMap lacks are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        // FilePathSerializer reads and writes Files as their path strings.
        serializersModule = SerializersModule { contextual(File::class, FilePathSerializer) }
    }

    /** Loads the list of maps; it stays as it was when there is no server or it can't be read. */
    fun initialize(context: Context) {
        // Without NETWORK_MAP_URL in the configuration, nothing is loaded.
        val url = MainConfig.instance.getString("NETWORK_MAP_URL") ?: return
        val directory = MapDownloader.directory(context).absolutePath
        maps = try {
            // Reads the index at url + "/index" with a blocking network call, so this must run off
            // the main thread. The top level of the index must be a JSON array.
            json.parseToJsonElement(URL("$url/index").readText()).let { it as JsonArray }.map { entry ->
                val local = JsonObject((entry as JsonObject) + ("externalDirPath" to JsonPrimitive(directory)))
                json.decodeFromJsonElement(NetworkMap.serializer(), local)
            }
        } catch (e: Exception) {
            // Any failure, such as one entry that isn't an object, keeps the previous list whole.
            return
        }
    }

    /** Queues the map in the download service; the listener hears its progress and result. */
    fun download(context: Context, map: NetworkMap, listener: NetworkMapService.NetworkMapListener) {
        // The service is bound through the application context, so the binding isn't tied to the
        // caller's screen.
        val app = context.applicationContext
        app.bindService(Intent(app, NetworkMapService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
                val service = (binder as NetworkMapService.LocalBinder).service
                service.listeners.add(listener)
                service.mapQueue.add(map)
                // A new download starts only when none is running; otherwise the map waits in the
                // queue.
                if (!service.downloading) {
                    service.startNextDownload()
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
    }

    private object FilePathSerializer : KSerializer<File> {
        override val descriptor = PrimitiveSerialDescriptor("File", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: File) = encoder.encodeString(value.path)
        override fun deserialize(decoder: Decoder) = File(decoder.decodeString())
    }
}
