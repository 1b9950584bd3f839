package de.talnolor.data

/** A push message that a subscription received: its text and when it came. */
class PushEvent(val id: Long, val aboId: String, val message: String, val received: Long)
