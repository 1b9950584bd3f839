/*
 * Rebuilds Compose Color values from packed longs so that Java code can compare and print them.
 */
package talnolor

import androidx.compose.ui.graphics.Color

/** Java's access to Compose colours held as packed long values (Color's value-class members). */
object PackedColors {
    @JvmStatic
    fun equal(first: Long, second: Long) = Color(first.toULong()) == Color(second.toULong())

    @JvmStatic
    fun describe(value: Long) = Color(value.toULong()).toString()
}
