package talnolor

/** Makes a value on demand (a lazy view lookup, a cache). */
interface Factory : () -> Any?
