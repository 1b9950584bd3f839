/*
 * Sets the activity's action-bar subtitle to the selected page's one-based number over the page
 * count, e.g. position 1 of 3 gives "2/3". It clears the subtitle when there is only one page or
 * none, and does nothing while no activity is set.
 */
package talnolor

import androidx.viewpager.widget.ViewPager
import de.rendavia.mticket.ticket.TickeosTicketActivity

/** Shows the ticket's page number ("2/3") under its screen's title, while it has several pages. */
class TicketPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    var activity: TickeosTicketActivity? = null
    var pageCount = 0

    override fun onPageSelected(position: Int) {
        activity?.supportActionBar?.subtitle = if (pageCount > 1) "${position + 1}/$pageCount" else null
    }
}
