/*
 * Parses a string into an Android Uri and adds no checks of its own.
 */
package talnolor

import android.net.Uri

object UriUtils {
    fun toUri(uri: String): Uri = Uri.parse(uri)
}
