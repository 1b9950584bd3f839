package de.talnolor.utils

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Formats a number to a string with a fixed number of fractional digits.
 */
fun formatNumber(numberToShow: Double, fractionalDigits: Int, decimalSeparator: String): String {

    if (fractionalDigits <= 0) return numberToShow.roundToInt().toString()

    // Equals 10^fractionalDigits, so 2 digits gives 100.
    val units = (1 until fractionalDigits).fold(10) { acc, _ -> acc * 10 }
    val roundedNumber = (numberToShow * units).roundToInt()
    val sign = if (roundedNumber < 0) "-" else ""
    val absoluteNumber = abs(roundedNumber)
    // For example, 1.05 at 2 digits rounds to 105, which splits into "1" and "05"; padStart keeps
    // that leading zero.
    return sign + (absoluteNumber / units).toString() + decimalSeparator + (absoluteNumber % units).toString()
        .padStart(fractionalDigits, '0')

}
