package talnolor

/** Where a widget's request is answered from: its cache file (LOAD), or the server, the answer then kept in the file (STORE). */
enum class CacheMode { LOAD, STORE }
