/*
 * Stores ConnectionRequestParams in a Bundle as a JSON string and reads them back by parsing that
 * string. A key that holds no string gives null, and putLocation only forwards to the
 * Bundle.putLocation extension.
 */
package de.talnolor.utils

import android.os.Bundle
import talnolor.ConnectionRequestParams

/** The connection request params under the key, null without. */
fun Bundle.getRequestParams(key: String): ConnectionRequestParams? = getString(key)?.let { ConnectionRequestParams.fromJson(it) }

/** Puts the params under the key, as JSON. */
fun putRequestParams(bundle: Bundle, key: String, params: ConnectionRequestParams) {
    bundle.putString(key, params.toJson(0))
}

/** Puts the location under the key. */
fun putLocation(bundle: Bundle, key: String, location: de.talnolor.model.Location?) = bundle.putLocation(key, location)
