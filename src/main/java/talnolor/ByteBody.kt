/*
 * Wraps a fixed byte array as a Ktor outgoing body whose reported length is the array size.
 */
package talnolor

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent

class ByteBody(private val bytes: ByteArray, override val contentType: ContentType?) : OutgoingContent.ByteArrayContent() {
    override val contentLength: Long get() = bytes.size.toLong()

    override fun bytes(): ByteArray = bytes
}
