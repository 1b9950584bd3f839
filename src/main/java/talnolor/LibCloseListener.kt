package talnolor

import com.welletix.abomodule.AboReactFragment

/**
 * The Abo library's close listener, calling a function of the host.
 */
class LibCloseListener(private val close: () -> Unit) : AboReactFragment.CloseListener {
    override fun onClose() = close()
}

/** The order flow's close listener is the library's. */
typealias AboCloseListener = LibCloseListener
