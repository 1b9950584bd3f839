/*
 * Inflates haf_screen_addresses without attaching it to the container, because the fragment
 * manager attaches the returned view itself.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/**
 * The user's addresses screen, in its plain form until the journey planner's screen comes: its
 * title, as the addresses themselves come with the journey planner.
 */
class AddressesFragment : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_addresses, container, false)
}
