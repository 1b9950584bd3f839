package talnolor

import java.time.LocalDate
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
)
