/*
 * Opens the location search by building its params, storing them with result id 300 in the new
 * screen's arguments, and pushing the screen on the fragment controller of the calling screen.
 */
package talnolor

import androidx.fragment.app.Fragment
import de.talnolor.model.Location

/** Opens the location search from a screen; the location picked comes back to the screen's parent manager under the result key. */
object LocationPicker {
    /** The search starts with the location's name and takes one location, or several with [multiSelection]; the navigator stays with the screen. */
    @JvmStatic
    fun open(navigator: ScreenNavigator, screen: Fragment, location: Location?, multiSelection: Boolean, resultKey: String) {
        val search = LocationSearchScreen()
        // A null location leaves the search field empty; multiSelection is inverted into
        // singleSelection.
        val params = LocationSearchParams().apply { initialText = location?.name; singleSelection = !multiSelection }
        LocationSearchHelper.configure(search, params, resultKey, 300)
        NavigationUtils.getFragmentController(screen).push(search, 7)
    }
}
