package talnolor

import com.welletix.abomodule.BasicDrawerInterface

/**
 * Opens the host's drawer, for the Abo library's drawer listener.
 */
class LibDrawerHandler(host: BasicDrawerInterface) : () -> Unit by AboDrawerHandler(AboDrawerHandler.OPEN, host)
