/*
 * asHref escapes the text and wraps it in an anchor only when a url is given. setHtmlText renders
 * HTML into a view and makes its links tappable.
 */
package de.talnolor.utils

import android.text.Html
import android.widget.TextView

object WebContentUtils {
    @JvmStatic
    fun asHref(text: String, url: String?): String = if (url == null) Html.escapeHtml(text) else "<a href=\"$url\">${Html.escapeHtml(text)}</a>"

    @JvmStatic
    fun setHtmlText(view: TextView, html: String) {
        view.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        view.movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }
}
