/*
 * Replaces every {LANGUAGE} in a URL with the first locale's language code, falling back to "en".
 */
package de.talnolor.net

import android.content.Context

object UrlFactory {
    /** The URL in the user's language: its {LANGUAGE} placeholder replaced by the language code. */
    @JvmStatic
    fun localizeUrl(context: Context, url: String): String =
        url.replace("{LANGUAGE}", context.resources.configuration.locales[0]?.language ?: "en")
}
