/*
 * Parse step that reads an optional sign at position i and records through the setter whether it
 * was negative. It returns the next position, or a failure for any other character.
 */
package talnolor

class SignedFlagParser<Output>(val isNegativeSetter: BooleanSetter, val whatThisExpects: String) : ParseFunction<Output> {
    override fun parse(context: ParseContext, input: String, i: Int): Any? {
        // A missing sign is not an error: nothing is consumed.
        if (i >= input.length) {
            return i
        }
        val charAt = input[i]
        if (charAt == '-') {
            isNegativeSetter(context, true)
            // For example, "-3" at 0 sets negative to true and returns 1.
            return i + 1
        }
        if (charAt == '+') {
            isNegativeSetter(context, false)
            return i + 1
        }
        // For example, "5" at 0 fails with '5' rather than being read as having no sign.
        return ParseFailure(i, ParseError(this, charAt))
    }

    override fun toString(): String {
        return whatThisExpects
    }
}
