/*
 * Builds the web ticket screen from a URL with an optional title, post data and page interface. It
 * also holds such a request as a value, and shows the ticketing's error toast.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import de.talnolor.android.R
import talnolor.WebViewJsInterface
import talnolor.WebViewScreen

/** The web ticket screen: a ticket's web page, with its title, posted data and page interface. */
object TicketWebScreen {
    @JvmStatic
    fun create(url: String, title: String, postData: String, jsInterface: WebViewJsInterface?): WebViewScreen =
        WebViewScreen.newInstance(url).also { screen ->
            screen.requireArguments().apply {
                // Empty post data adds no ARG_POST_DATA, so the screen sees no key rather than an
                // empty body.
                postData.takeIf { it.isNotEmpty() }?.let { putString(WebViewScreen.ARG_POST_DATA, it) }
                // A null interface likewise leaves ARG_JS_INTERFACE out.
                jsInterface?.let { putSerializable(WebViewScreen.ARG_JS_INTERFACE, it) }
            }
            // An empty title keeps the screen's default title.
            if (title.isNotEmpty()) screen.setTitle(title)
        }
}

/** A request to show a ticket's web page in the web ticket screen. */
class TicketWebRequest(val url: String, val title: String, val postData: String?, val jsInterface: WebViewJsInterface?) {
    companion object {
        fun create(url: String, title: String, postData: String?, jsInterface: WebViewJsInterface?) = TicketWebRequest(url, title, postData, jsInterface)
    }
}

/** The ticketing's messages to the user. */
object TicketingErrors {
    /** A link of a ticket that no app could open. */
    @JvmStatic
    fun showLinkError(context: Context) = Toast.makeText(context, R.string.haf_ticketing_link_error, Toast.LENGTH_LONG).show()
}
