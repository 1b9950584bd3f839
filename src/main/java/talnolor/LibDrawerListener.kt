package talnolor

import com.welletix.abomodule.AboReactFragment

/**
 * The Abo library's drawer listener, calling a function of the host.
 */
class LibDrawerListener(private val openDrawer: () -> Unit) : AboReactFragment.DrawerListener {
    override fun onOpenDrawer() = openDrawer()
}

/** The order flow's drawer listener is the library's. */
typealias AboDrawerListener = LibDrawerListener
