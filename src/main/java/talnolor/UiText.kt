/*
 * Text that is turned into a string only once a Context is at hand. PlainText returns its string
 * unchanged, and ResourceText looks its id up in that context.
 */
package talnolor

import android.content.Context
import androidx.annotation.StringRes

/** A text to show: plain, or a string resource resolved in the screen's context. */
sealed class UiText {
    abstract fun resolve(context: Context): String
}

class PlainText(private val text: String) : UiText() {
    override fun resolve(context: Context) = text
}

class ResourceText(@StringRes private val id: Int) : UiText() {
    override fun resolve(context: Context): String = context.getString(id)
}
