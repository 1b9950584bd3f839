package talnolor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

/** Opens the ticket under inspection from the inspection dialog. */
class InspectionClick(private val activity: Activity, private val ticketId: String?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.startActivity(Intent().setClassName(activity, "de.rendavia.mticket.ticket.TickeosTicketActivity").putExtra("ticket", ticketId))
    }
}
