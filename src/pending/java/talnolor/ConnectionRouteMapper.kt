/*
 * Maps a value, which must be a Connection, to that connection's route.
 */
package talnolor

import de.talnolor.model.Connection

class ConnectionRouteMapper : ValueConsumer {
    override fun invoke(value: Any?): Any? = (value as Connection).route
}
