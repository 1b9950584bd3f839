package de.rendavia.mticket.ticket.pager

import android.graphics.BitmapFactory
import android.util.Base64

/** Shows a made barcode (a Base64 PNG) on the pager's barcode page; none removes it. */
class AztecCodeCallback(private val pager: TicketPager) : BarcodeGenerator.ResultCallback {
    override fun onResult(result: String?) {
        val bitmap = result?.let {
            val bytes = Base64.decode(it, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        pager.adapter?.setAztecCode(bitmap)
    }
}
