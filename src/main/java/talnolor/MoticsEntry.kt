package talnolor

/** A cached Motics instance with the environment it was made for. */
class MoticsEntry<M, E>(val motics: M, val environment: E)
