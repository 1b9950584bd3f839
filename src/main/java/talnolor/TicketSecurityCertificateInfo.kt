package talnolor

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * Both validity dates carry no zone of their own; timeZone is kept alongside them.
 */
data class TicketSecurityCertificateInfo(
    val encodedIssuer: String,
    val encodedSubject: String,
    val deviceId: String,
    val transportCompanyId: String,
    val validityBegin: LocalDate,
    val validityEnd: LocalDate,
    val timeZone: ZoneId
) {
    /** The certificate is valid until the end of its last day. */
    fun validityEndDateTime(): LocalDateTime = validityEnd.atTime(LocalTime.MAX)
}

/** The expiry of a ticket-security certificate. */
object CertificateHelper {
    fun getExpirationDate(certificate: TicketSecurityCertificateInfo) = certificate.validityEndDateTime()
}
