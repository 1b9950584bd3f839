package de.talnolor.data

import de.talnolor.model.Connection

/** A push subscription: its id and the connection context that it watches. */
open class Subscription(val id: String, val reconstructionContext: String?)

/** A subscription to the push messages about one connection. */
class ConnectionPushAbo(val connection: Connection, val reconstructionContext: String)

/** A subscription to the push messages about the connections of a search, each day in an interval. */
class IntervalPushAbo(val connection: Connection, val reconstructionContext: String, val searchContext: String?)
