/*
 * Helpers around the station table screens. They open a screen on the activity's stack, read and
 * set a screen's title, ready a location head for taps, and add extensions for stops, journeys and
 * product masks. Title lookups climb from a view's context to its activity. Setting a title
 * prefers the enclosing BaseScreen over the action bar.
 */
package talnolor

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import de.talnolor.model.Journey
import de.talnolor.model.ProductMask
import de.talnolor.model.Stop
import de.talnolor.ui.view.LocationView

/** Opens screens from a screen, on its activity's screen stack. */
class ScreenNavigation private constructor(private val fragment: Fragment) {
    /** Shows the screen above the current one; flags as [FragmentController.showFragment] takes them. */
    fun navigate(screen: Fragment, flags: Int) {
        (fragment.requireActivity() as TalnolorBaseActivity).fragmentController.showFragment(screen, flags)
    }

    companion object {
        @JvmStatic
        fun of(fragment: Fragment): ScreenNavigation = ScreenNavigation(fragment)
    }
}

/** A journey's stops in their order. */
class StopSequence(val stops: List<Stop>)

val Journey.stopSequence: StopSequence
    get() = StopSequence(stops)

val Stop.arrival: TimeValue?
    get() = arrivalTime

val Stop.departure: TimeValue?
    get() = departureTime

object StopListUtils {
    /** The stop of the list that arrives at the time; null when none does. */
    @JvmStatic
    fun findStop(stops: List<Stop>, arrival: TimeValue): Stop? = stops.firstOrNull { it.arrivalTime == arrival }
}

/** The title in the action bar of the activity that shows a view. */
object ToolbarUtils {
    @JvmStatic
    fun getTitle(view: View): CharSequence? = (activityOf(view.context) as? AppCompatActivity)?.supportActionBar?.title

    /** Sets the title of the screen that holds the view, which shows it while resumed. */
    @JvmStatic
    fun setTitle(view: View, title: CharSequence?) {
        // findFragment throws when the view belongs to no fragment; that turns into null here, and
        // the title then goes straight to the activity's action bar.
        val screen = runCatching { FragmentManager.findFragment<Fragment>(view) }.getOrNull()
        if (screen is BaseScreen) {
            screen.setTitle(title)
        } else {
            (activityOf(view.context) as? AppCompatActivity)?.supportActionBar?.title = title
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; an application context ends the
     * chain with null, and then no title is read or set.
     */
    private fun activityOf(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }
}

object LocationViewHelper {
    /** Readies a location head for taps: it shows as a button for readers. */
    @JvmStatic
    fun prepare(view: LocationView) {
        view.isClickable = true
        // Being clickable and focusable lets accessibility services and keyboard focus reach the
        // head, and the description gives it a spoken name.
        view.isFocusable = true
        view.contentDescription = view.context.getString(de.talnolor.android.R.string.haf_title_station_info)
    }
}

/** Every product class: all bits set. */
fun ProductMask.Companion.allProducts(): ProductMask = ProductMask(Int.MAX_VALUE)
