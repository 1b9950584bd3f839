package talnolor

/**
 * Leaves the host's screen by its own back handling, for the Abo close listeners.
 */
class LibCloseHandler(private val host: GoBackHandler) : () -> Unit {
    override fun invoke() = host.goBack()
}

/** The order flow closes as the library does. */
typealias AboCloseHandler = LibCloseHandler
