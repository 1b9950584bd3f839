/*
 * Decodes a Base64 certificate, walks its TLV structure with TlvParser and gathers the holder and
 * authority references, a sequence number and the validity dates into a
 * TicketSecurityCertificateInfo. Parsing runs top-down: top-level nodes first, then the
 * certificate node, then its tagged children. Each missing tag, a too-short CHR or a read past the
 * buffer ends in IllegalArgumentException.
 */
package talnolor

import java.math.BigInteger
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Locale
import kotlin.io.encoding.Base64

/**
 * The shared decoder always uses ABSENT_OPTIONAL: padding is optional when decoding and left out
 * when encoding.
 */
val decoder = Base64.Default.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL)

/**
 * The certificate tag is searched among top-level nodes; the other tags are looked up inside the
 * certificate node.
 */
val certificateTag = TlvTag(0x7f, 0x21)
val chrTag = TlvTag(0x5f, 0x20)
val validityBeginTag = TlvTag(0x5f, 0x25)
val validityEndTag = TlvTag(0x5f, 0x24)
val carTag = TlvTag(0x42)

fun parseCertificate(certificate: String): TicketSecurityCertificateInfo {
    val decoded = decoder.decode(certificate)
    val nodes = try {
        val parser = TlvParser()
        val length = decoded.size
        val list = ArrayList<TlvNode>()
        if (length != 0) {
            var offset = 0
            // Reads at most 100 top-level entries
            for (i in 0 until 100) {
                // parse returns the node and the absolute offset just past it, so the loop stops
                // once that offset reaches the end of the data.
                val result = parser.parse(0, decoded, offset, length - offset)
                list.add(result.node)
                offset = result.offset
                if (offset >= length) {
                    break
                }
            }
        }
        TlvList(list)
    } catch (e: IndexOutOfBoundsException) {
        throw IllegalArgumentException("Invalid certificate data", e)
    }
    val cert = nodes.items.firstNotNullOfOrNull {
        it.child(certificateTag)
    } ?: throw IllegalArgumentException("Invalid certificate data: Tag CV certificate not found")

    val chrTagNode = cert.child(chrTag)
        ?: throw IllegalArgumentException("Invalid certificate data: Tag CHR not found")

    if (chrTagNode.bytesValue.size <= 4) {
        throw IllegalArgumentException("Invalid certificate data: CHR size is <= 4")
    }

    // Encodes the CHR bytes from index 4 to the end; the size check above guarantees that range is
    // non-empty.
    val caCertificateRegistrationIdentifier = decoder.encode(
        chrTagNode.bytesValue,
        4
    )

    // Bytes 1 and 2 are read as an unsigned big-endian number, e.g. 0x01 0x02 gives 258.
    val contentHolderAuthorizationReferenceSequenceNumber = BigInteger(1, chrTagNode.bytesValue.copyOfRange(1, 3)).toString()

    val certificateValidityBegin = requireNotNull(cert.child(validityBeginTag)) {
        "Invalid certificate data: Tag validity begin not found"
    }.let {
        // The value must be eight digits in year-month-day order, or parsing throws
        // DateTimeParseException.
        LocalDate.parse(
            it.stringValue,
            DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US)
        )
    }

    val certificateValidityEnd = requireNotNull(cert.child(validityEndTag)) {
        "Wrong certificate data provided: Tag validity end not found"
    }.let {
        LocalDate.parse(
            it.stringValue,
            DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US),
        )
    }

    val carNode = requireNotNull(cert.child(carTag)) {
        "Invalid certificate data: Tag CAR not found"
    }
    val contentHolderAuthorizationReference = decoder.encode(chrTagNode.bytesValue)
    val certificateAuthorityReference = decoder.encode(carNode.bytesValue)

    return TicketSecurityCertificateInfo(
        certificateAuthorityReference,
        contentHolderAuthorizationReference,
        caCertificateRegistrationIdentifier,
        contentHolderAuthorizationReferenceSequenceNumber,
        certificateValidityBegin,
        certificateValidityEnd,
        ZoneId.of("Europe/Berlin"),
    )
}
