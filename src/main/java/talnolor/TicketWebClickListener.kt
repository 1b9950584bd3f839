/*
 * Clicking opens a TicketWebScreen for ticketUrl through the host's navigation.
 */
package talnolor

import android.view.View
import de.talnolor.ticketing.web.TicketWebScreen

class TicketWebClickListener(val host: HostContext, val ticketUrl: String?) : View.OnClickListener {
    override fun onClick(v: View) {
        // Throws if ticketUrl is null at click time.
        val url    = ticketUrl!!
        val native = TicketWebScreen.create(url, "", "", null)
        Navigation.from(host).navigate(native, null, 7)
    }
}
