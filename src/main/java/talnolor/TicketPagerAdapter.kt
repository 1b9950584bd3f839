/*
 * Feeds a ViewPager with one built ticket page followed by one WebView for each HTML page of the
 * purchase info. The adapter keeps the last barcode bitmap it was given and a reference to the
 * ticket page's image view. A code set before that page exists shows when the page is built, and
 * one set later updates the view in place.
 */
package talnolor

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import de.rendavia.mticket.ticket.TickeosTicketActivity
import java.text.DateFormat
import java.util.Date

/**
 * The pages of a ticket: first the ticket page (title, validity, barcode and week code), then the
 * template's pages (HTML); a tap on a page goes to the item listener.
 */
class TicketPagerAdapter(
    private val activity: TickeosTicketActivity,
    private val meta: Ticket,
    private val purchaseInfo: PurchaseInfo,
    private val weekCode: String?,
) : PagerAdapter() {
    var itemListener: View.OnClickListener? = null
    private var aztecCode: Bitmap? = null
    private var barcodeView: ImageView? = null

    /**
     * With 2 template pages there are 3 positions: 0 is the ticket page, and 1 and 2 show the HTML
     * pages at index 0 and 1.
     */
    override fun getCount() = 1 + purchaseInfo.content.pages.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = if (position == 0) ticketPage() else WebView(activity).apply {
            loadDataWithBaseURL(null, purchaseInfo.content.pages[position - 1], "text/html", "utf-8", null)
        }
        // The listener, possibly null, is read as each page is built, so a listener set later
        // reaches only pages built after that.
        page.setOnClickListener(itemListener)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        // Dropping the reference stops setAztecCode from drawing into a removed page; the bitmap
        // itself is kept for the next build.
        if (position == 0) barcodeView = null
    }

    fun refresh() = notifyDataSetChanged()

    /** The ticket page's barcode (one pixel a module, drawn sharp); null shows none. */
    fun setAztecCode(bitmap: Bitmap?) {
        aztecCode = bitmap
        barcodeView?.setImageDrawable(bitmap?.let { BitmapDrawable(activity.resources, it).apply { isFilterBitmap = false } })
    }

    private fun ticketPage(): View {
        val page = LinearLayout(activity)
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER_HORIZONTAL
        val padding = DisplayUtils.dpToPx(16)
        page.setPadding(padding, padding, padding, padding)
        page.addView(text(meta.title, 20f))
        val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        // The backend's validity text wins; without it, the begin and display-end millis are
        // formatted in the device's locale, as a medium date and short time, joined by a dash.
        page.addView(text(meta.validDatetimeString
            ?: format.format(Date(meta.validityBeginMillis)) + " – " + format.format(Date(meta.displayEndMillis)), 14f))
        val barcode = ImageView(activity)
        barcode.scaleType = ImageView.ScaleType.FIT_CENTER
        barcode.adjustViewBounds = true
        val size = DisplayUtils.dpToPx(220)
        page.addView(barcode, LinearLayout.LayoutParams(size, size).apply { topMargin = padding })
        // The view is stored before the kept bitmap is applied so that a code set earlier shows at
        // once.
        barcodeView = barcode
        setAztecCode(aztecCode)
        if (weekCode != null) page.addView(text(weekCode, 28f))
        return page
    }

    private fun text(value: String?, size: Float) = TextView(activity).apply {
        text = value
        textSize = size
        gravity = Gravity.CENTER
    }
}
