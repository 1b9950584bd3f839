/*
 * Exposes two time format texts, each read from a string resource.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.utils.Text

object TimeFormats {
    val timeFormat24 = Text.FromResource(R.string.time_format_24)
    val timeFormat12 = Text.FromResource(R.string.time_format_12)
}
