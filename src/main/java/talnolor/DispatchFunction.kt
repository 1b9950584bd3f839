/*
 * Chooses its action by kind. Kind 0 treats the parameter as a visibility flag for the Button held
 * in target: the button is shown and enabled when the flag is true, and hidden and disabled when
 * it is false. Any other kind applies target as a Unicode date-time pattern to the format builder
 * it is passed. Both paths return Unit.
 */
package talnolor

import android.view.View
import android.widget.Button
import kotlinx.datetime.format.DateTimeFormatBuilder
import kotlinx.datetime.format.FormatStringsInDatetimeFormats
import kotlinx.datetime.format.byUnicodePattern

@OptIn(FormatStringsInDatetimeFormats::class)
class DispatchFunction(val kind: Int, val target: Any?) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        when (kind) {
            0 -> {
                // A null parameter throws NullPointerException here, and a non-Boolean one throws
                // ClassCastException.
                val isVisible = (param as Boolean?)!!
                val button = target as Button
                button.visibility = if (isVisible) View.VISIBLE else View.GONE
                button.isEnabled = isVisible
            }
            else -> {
                // format builder lambda: applies the pattern held in target
                val builder = param as DateTimeFormatBuilder
                builder.byUnicodePattern(target as String)
            }
        }
        return Unit
    }
}
