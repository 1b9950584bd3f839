/*
 * Opens a map of a connection when invoked. It reads the connection from the state holder. Only if
 * both the connection and its reconstruction context exist does it show a new
 * ConnectionMapFragment, whose arguments carry that context and the connection's checksum.
 */
package talnolor

import de.talnolor.model.Connection

class ConnectionMapAction(val owner: MapFragment, val connectionState: MutableStateHolder) : ValueConsumer<Any?, Any> {
    override fun invoke(it: Any?): Any {
        val connection = connectionState.value as Connection?

        if (connection != null) {
            val hcicontext = connection.reconstructionContext
            if (hcicontext != null) {
                val controller = NavigationUtils.getFragmentController(owner)
                val check = connection.checksum
                val fragment = ConnectionMapFragment().apply {
                    arguments = ArgumentBuilder.createArguments("default").apply {
                        putString("de.talnolor.navigation.map.CONNECTION_RECONSTRUCTION_CONTEXT", hcicontext)
                        putString("de.talnolor.navigation.map.CONNECTION_CHECKSUM", check)
                    }
                }
                controller.showFragment(fragment, 7)
            }
        }
        // The incoming value is ignored, and Unit is returned whether or not a fragment was shown.
        return Unit
    }
}
