/*
 * Stores a Location in a Bundle as a JsonParcel and reads it back with the same Location
 * serializer; a null location stores null under the key.
 */
package de.talnolor.utils

import android.os.Bundle
import androidx.core.os.BundleCompat
import de.talnolor.model.Location

/** The location that [putLocation] put under the key; null when there is none. */
fun Bundle.getLocation(key: String): Location? = BundleCompat.getParcelable(this, key, JsonParcel::class.java)?.decode(Location.serializer())

fun Bundle.putLocation(key: String, location: Location?) {
    putParcelable(key, location?.let { JsonParcel(JsonParcel.Payload.FromSerializableX(it, Location.serializer())) })
}
