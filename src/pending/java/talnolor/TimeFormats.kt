package talnolor

/**
 * Holds the text resources for the 24-hour and 12-hour time patterns.
 */
object TimeFormats {
    val timeFormat24 = TextSource.Resource(TextKey.time_format_24)
    val timeFormat12 = TextSource.Resource(TextKey.time_format_12)
}
