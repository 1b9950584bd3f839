package talnolor

import android.graphics.Color

/** A template's colour (#RRGGBB or #AARRGGBB); none or an unreadable one is transparent. */
object ColorParser {
    @JvmStatic
    fun parse(color: String?): Int = try {
        if (color == null) Color.TRANSPARENT else Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        Color.TRANSPARENT
    }
}
