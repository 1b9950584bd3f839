/*
 * Lets a dialog take its text either from a string resource, looked up in the given context each
 * time it is asked for, or from a fixed string.
 */
package talnolor

import android.content.Context

/** A text for a dialog: a resource or a plain text. */
interface TextSource {
    fun getText(context: Context): CharSequence
}

class ResourceMessage(private val resId: Int) : TextSource {
    override fun getText(context: Context): CharSequence = context.getText(resId)
}

class TextMessage(private val text: String) : TextSource {
    override fun getText(context: Context): CharSequence = text
}
