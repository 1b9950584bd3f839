/*
 * Puts a kotlinx-serializable value into a Parcel as a JSON string. A JsonParcel made in code
 * holds the value with its serializer and encodes it again on every decode or writeToParcel. One
 * read back from a parcel holds only the JSON string. decode therefore always goes through JSON
 * and returns a new object rather than the stored one.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * Carries a value in a Bundle as its kotlinx-serialization JSON.
 */
class JsonParcel(private val payload: Payload) : Parcelable {
    sealed class Payload {
        abstract fun toJson(): String

        /**
         * A value with its serializer; encoded when it is read or parcelled.
         */
        class FromSerializableX<T>(private val value: T, private val serializer: SerializationStrategy<T>) : Payload() {
            override fun toJson(): String = Json.encodeToString(serializer, value)
        }

        /**
         * JSON read back from a parcel.
         */
        class FromJson(private val json: String) : Payload() {
            override fun toJson(): String = json
        }
    }

    fun <T> decode(deserializer: DeserializationStrategy<T>): T = Json.decodeFromString(deserializer, payload.toJson())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(payload.toJson())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonParcel> {
            // A null string in the parcel makes the !! throw; writeToParcel always writes a
            // non-null string.
            override fun createFromParcel(source: Parcel): JsonParcel = JsonParcel(Payload.FromJson(source.readString()!!))

            override fun newArray(size: Int): Array<JsonParcel?> = arrayOfNulls(size)
        }
    }
}
