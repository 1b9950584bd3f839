package de.rendavia.mticket.ticket.header

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import talnolor.HeaderItem
import talnolor.PurchaseInfo
import talnolor.Ticket
import talnolor.TicketHeaderFactory

/** A ticket header that keeps its views and takes the style (background) of the ticket's state. */
class TicketHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var meta: Ticket
    lateinit var purchaseInfo: PurchaseInfo

    fun applyStyle(style: HeaderItem) {
        TicketHeaderFactory.applyBackground(this, style.background)
    }

    /** Stops the header's running views. */
    fun destroy() {
        removeAllViews()
    }
}
