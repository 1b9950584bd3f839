package de.talnolor.model

/** Connections of a search, in the order of their departure. */
typealias ConnectionList = List<Connection>

/** A connection's realtime state as the connections widget shows it. */
enum class RealtimeState { NONE, TOO_LATE, CANCEL }

/** Whether the journey planner offers alternatives for a connection. */
enum class AlternativeState { NONE, HAS_ALTERNATIVE }
