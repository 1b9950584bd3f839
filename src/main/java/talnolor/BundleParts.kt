/*
 * Helpers for bundles: one-string bundles, one shared JSON format, values stored in bundles as
 * JSON text, and connections held through ArgumentStore.
 */
package talnolor

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import de.talnolor.model.Connection
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

object Bundles {
    /** A bundle with the one string. */
    @JvmStatic
    fun of(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }
}

/** The JSON formats of the app. */
object JsonFormats {
    /**
     * Created once; decoding skips unknown keys, so extra fields in stored JSON do not make the
     * read fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Every caller gets the same Json instance.
     */
    @JvmStatic
    fun of(activity: FragmentActivity): Json = json
}

object JsonBundles {
    @JvmStatic
    fun <T> putJson(bundle: Bundle, key: String, json: Json, value: T, serializer: KSerializer<T>) {
        // The value is stored as a JSON string under key, and getJson reads it back with the same
        // serializer.
        bundle.putString(key, json.encodeToString(serializer, value))
    }

    /**
     * A missing key gives null, while a stored string that does not decode throws from
     * decodeFromString.
     */
    @JvmStatic
    fun <T> getJson(bundle: Bundle, key: String, json: Json, serializer: KSerializer<T>): T? =
        bundle.getString(key)?.let { json.decodeFromString(serializer, it) }
}

/** Connections in a screen's arguments: kept in the activity's argument store. */
object ConnectionBundles {
    @JvmStatic
    fun putConnection(bundle: Bundle, activity: FragmentActivity, key: String, connection: Connection?) =
        ArgumentStore.set(bundle, activity, key, connection)

    /**
     * The as? cast gives null for a stored value that is not a Connection instead of throwing.
     */
    @JvmStatic
    fun getConnection(bundle: Bundle, activity: FragmentActivity, key: String): Connection? =
        ArgumentStore.get(bundle, activity, key).value as? Connection
}

/** What a web page's JavaScript may ask the app: the reconstruction key of the connection it is about. */
open class WebViewJsInterface : java.io.Serializable {
    /**
     * The base returns null; subclasses override it to give the key to the page's script.
     */
    @android.webkit.JavascriptInterface
    open fun getReconstructionKey(): String? = null
}
