package de.talnolor.data

import kotlinx.serialization.Serializable

/** A journey filter of a connection request as a subscription keeps it: its place, the server's type and mode, value and meta data. */
@Serializable
class JourneyFilter(val index: Int?, val type: String, val mode: String, val value: String?, val meta: String?)
