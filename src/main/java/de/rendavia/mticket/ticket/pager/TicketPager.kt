package de.rendavia.mticket.ticket.pager

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import talnolor.Ticket
import talnolor.TicketPageChangeListener
import talnolor.TicketPagerAdapter

/**
 * The pages of a ticket (its barcode page, then its template's pages) with their indicator, and
 * what makes its barcode.
 */
class TicketPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val viewPager = ViewPager(context).apply { id = View.generateViewId() }
    val pageIndicator = PageIndicator(context)
    lateinit var meta: Ticket
    var aztecContent: String? = null
    var isAztecEnabled = false
    lateinit var barcodeGenerator: BarcodeGenerator
    var adapter: TicketPagerAdapter? = null
    var pageChangeListener = TicketPageChangeListener()
    /** What a tap on a page goes to (the ticket's screen). */
    var itemListener: View.OnClickListener? = null
    var pagerDelegate: PagerDelegate? = null

    init {
        orientation = VERTICAL
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(pageIndicator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Joins the pager's adapter to the screen. */
    fun interface PagerDelegate {
        fun attach(activity: Activity, adapter: TicketPagerAdapter?)
    }
}
