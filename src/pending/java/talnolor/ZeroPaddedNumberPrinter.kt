/*
 * Appends the context's number as an Int, left-padded with zeros to minDigits (0 to 9).
 */
package talnolor

class ZeroPaddedNumberPrinter<T>(
    val number: (ParseContext) -> Number,
    val minDigits: Int
) : FormatOperation<T> {
    init {
        require(minDigits >= 0) { "The minimum number of digits ($minDigits) is negative" }
        require(minDigits <= 9) { "The minimum number of digits ($minDigits) exceeds the length of an Int" }
    }

    override fun appendTo(context: ParseContext, target: StringBuilder, forced: Boolean): Unit = number(context)
        .toInt()
        .toString()
        .run {
            // With minDigits 3, the number 7 becomes 007; 1234 stays as is, because a negative
            // repeat count does nothing.
            repeat(minDigits - length) { target.append('0') }
            target.append(this)
        }
}
