/*
 * Shows a dialog with a ticket certificate's subject, issuer, device and company ids, its validity
 * dates and how much validity remains, when the view is clicked. Every value is computed at click
 * time from the ticket and the current instant, and days and instants are resolved in the ticket's
 * own time zone.
 */
package talnolor

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit

class CertificateClickListener(
    private val fragment: AppInfoFragment, private val ticket: TicketSecurityCertificateInfo
) : View.OnClickListener {
    override fun onClick(view: View) {
        val localizedDateFormat = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
        val validityBegin = ticket.validityBegin.atStartOfDay().format(localizedDateFormat)
        val validityEnd = ticket.validityEndDateTime().format(localizedDateFormat)
        val now = Instant.now()

        // Share of the validity period (in minutes) that is still left
        val beginInstant = ticket.validityBegin.atStartOfDay().atZone(ticket.timeZone).toInstant()
        val endInstant = ticket.validityEndDateTime().atZone(ticket.timeZone).toInstant()
        // Zero or negative total minutes, or an end already reached, keeps the share at 0.
        val totalMinutes = beginInstant.until(endInstant, ChronoUnit.MINUTES)
        val remainingMinutes = now.until(endInstant, ChronoUnit.MINUTES)
        var remainingPercent = 0
        if (totalMinutes > 0L && now < endInstant) {
            remainingPercent = 100
            // Before validity begins the ticket counts as fully remaining. Otherwise, e.g. 1000
            // total minutes with 250 left gives round(25.0) = 25.
            if (now > beginInstant) {
                remainingPercent = Math.round(remainingMinutes.toFloat() / totalMinutes * 100)
            }
        }

        // The period counts both end days, so epoch days 100 to 109 give 10 days. Remaining days
        // compare validityEnd with today's date in the ticket's zone and turn negative after the
        // end date.
        val message = StringBuilder().append("Subject: " + ticket.encodedSubject).append("\n").append("Issuer: " + ticket.encodedIssuer).append("\n\n").append("DeviceId: " + ticket.deviceId).append("\n").append("TransportCompanyId: " + ticket.transportCompanyId)
            .append("\n\n").append("ValidityBegin: " + validityBegin).append("\n").append("ValidityEnd: " + validityEnd).append("\n\n").append("Period of Validity: " + (ticket.validityEnd.toEpochDay() - ticket.validityBegin.toEpochDay() + 1) + " days").append("\n")
            .append(
                "Remaining Validity: " + (ticket.validityEnd.toEpochDay() - ZonedDateTime.ofInstant(
                    now, ticket.timeZone).toLocalDate().toEpochDay()) + " days (" + remainingPercent + " %)"
            ).append("\n").toString()

        val dialog = MaterialAlertDialogBuilder(fragment.requireContext()).setTitle("MoticsCertificate").setMessage(message).create()
        dialog.show()
    }
}
