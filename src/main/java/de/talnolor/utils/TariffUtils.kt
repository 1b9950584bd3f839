/*
 * Trailing whitespace is ignored: "Zone A. " gets " ", and "Zone A" gets ". ".
 */
package de.talnolor.utils

object TariffUtils {
    /** What ends a part of a content description: nothing after a full stop, else ". ". */
    @JvmStatic
    fun getContentDescEndSymbol(description: CharSequence): String = if (description.trimEnd().endsWith('.')) " " else ". "
}
