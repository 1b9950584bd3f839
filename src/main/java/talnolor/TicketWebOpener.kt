/*
 * Opens a ticket web page by casting the consumed value to String, wrapping it in a
 * TicketWebRequest and passing that to the host's request handler with code 7.
 */
package talnolor

import de.talnolor.ticketing.web.TicketWebRequest

public class TicketWebOpener(private val host: TicketWebHost) : ValueConsumer<Any?, Any> {
    override operator fun invoke(value: Any?): Any {
        val s = value as String
        val webRequest = TicketWebRequest.Companion.create(s, "", null, null)
        host.requestHandler.handleRequest(webRequest, 7)
        return Unit
    }
}
