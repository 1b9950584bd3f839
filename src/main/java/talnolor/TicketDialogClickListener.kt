/*
 * Handles the dialog's button by opening the system date and time settings and then finishing the
 * hosting activity, whichever button was pressed. The ticket screen is therefore gone when the
 * user comes back from the settings.
 */
package talnolor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * The ticket screen's dialog button: opens the device's date and time settings (a ticket may show
 * as expired because the device's clock is wrong) and closes the screen.
 */
class TicketDialogClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
        activity.finish()
    }
}
