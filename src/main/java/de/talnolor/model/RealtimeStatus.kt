package de.talnolor.model

/** A connection's real-time state: no real-time data, all on schedule, or running late. */
enum class RealtimeStatus { NO_INFO, IN_TIME, DELAYED }
