package talnolor

/**
 * A plain class, so equality is reference identity, not by id.
 */
class JourneyIdHolder(val id: WorkIdentity)
