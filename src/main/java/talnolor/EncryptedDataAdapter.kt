/*
 * Converts EncryptedData to and from JSON with a plain Gson instance, which maps fields by
 * reflection. write appends to a JsonWriter that the caller owns.
 */
package talnolor

import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import de.cydenor.etmo.EncryptedData

/** The JSON form of [EncryptedData] in the encrypted preferences: {"ivBytes":[...],"encryptedBytes":[...]}. */
class EncryptedDataAdapter {
    private val gson = Gson()

    fun write(data: EncryptedData, writer: JsonWriter) {
        gson.toJson(data, EncryptedData::class.java, writer)
    }

    /** A missing array stays null, which the preference migration looks for. */
    fun fromJson(json: String): EncryptedData? = gson.fromJson(json, EncryptedData::class.java)
}
