/*
 * When invoked, turns an action code into one drawer call; a null drawerLayout makes the call do
 * nothing.
 */
package talnolor

import androidx.core.view.GravityCompat
import com.welletix.abomodule.BasicDrawerInterface

/**
 * A drawer action on the host's drawer, for the Abo drawer listeners: [OPEN] opens the drawer at
 * its start, any other action closes it.
 */
class AboDrawerHandler(private val action: Int, private val host: BasicDrawerInterface) : () -> Unit {
    override fun invoke() {
        if (action == OPEN) {
            host.drawerLayout?.openDrawer(GravityCompat.START)
        } else {
            host.drawerLayout?.closeDrawer(GravityCompat.START)
        }
    }

    companion object {
        /**
         * Any other value, such as 1, closes the drawer.
         */
        const val OPEN = 0
    }
}
