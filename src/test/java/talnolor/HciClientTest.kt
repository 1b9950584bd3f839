/*
 * Calls ConnectionResultParser against a local HciServer on a free port, with a ParserContext
 * built on its URL, and checks what the parsed server info holds. Each test gets a new server that
 * the After method stops. The second test stops it early to see how an unreachable server is
 * reported.
 */
package talnolor

import hci.HciServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class HciClientTest {
    /**
     * Port 0 lets the system pick a free port, so runs do not contend for a fixed one.
     */
    private val server = HciServer.start(0)
    private val client = ParserContext(server.url, "test", "test")

    @After
    fun stop() = server.stop()

    @Test
    fun serverInfoGivesFiltersPropertiesNewsAndGroups() = runBlocking {
        // The result is forced non-null, so a null result fails the test before any field is read.
        val info = ConnectionResultParser(client).parseConnectionResponse(RequestParams(aid = "test"))!!

        val products = info.data.travelClasses.single()
        assertEquals(listOf("S-Bahn", "U-Bahn", "Bus"), products.options.map { it.title })
        assertEquals("prod_bus", products.options[2].icon?.name)
        assertEquals("EUR", info.data.requestInfo["TARIFF_CURRENCY"])
        assertEquals("Talnolor transport news", info.data.rssChannels.single().sender)
        assertEquals(listOf("BIKE", "STEP_FREE"), info.configuration.requestFilter!!.map { it.id })
        assertEquals("ALL", info.configuration.connectionGroups!!.groups.single().id)
    }

    @Test
    fun aServerThatCannotBeReachedThrows() = runBlocking {
        // Stopping the server first leaves nothing listening at the URL. The call must throw a
        // ServiceException with code -1, and a normal return reaches fail.
        server.stop()
        try {
            ConnectionResultParser(client).parseConnectionResponse(RequestParams())
            fail()
        } catch (e: ServiceException) {
            assertEquals(-1, e.code)
        }
    }
}
