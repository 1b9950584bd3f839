/*
 * Small helpers around the connection search screen: the form's busy flag, the tracking of form
 * actions, hiding the keyboard, scrolling a view into place and posting a screen update. LoadState
 * carries one load's data, loading flag and error, and LoadStatus.of turns these into a single
 * status. RefreshTask asks the placed journey widgets to redraw after a load. FlowCombiner gathers
 * the latest values of several flows into one array for a transform.
 */
package talnolor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/** The connection search's form; busy while a search runs. */
class SearchFormView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var isBusy = false
}

/** The action that a control of the search form stands for. */
class SearchState(val action: SearchAction)

enum class SearchAction { SEARCH }

/** Reports the search form's actions to the usage tracking. */
class SearchActionHandler private constructor() {
    fun handle(action: SearchAction) {
        // The event name is the action's name in lower case after a fixed prefix, so SEARCH is
        // reported as "tripplanner-search".
        Webbug.trackEvent("tripplanner-" + action.name.lowercase())
    }

    companion object {
        /**
         * Created once with the companion, and getInstance always hands out this same object.
         */
        private val instance = SearchActionHandler()

        @JvmStatic
        fun getInstance(): SearchActionHandler = instance
    }
}

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(view: View?) {
        // A null view leaves the keyboard as it is.
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}

object ScrollUtils {
    @JvmStatic
    fun scrollIntoView(view: View?, scrollView: ScrollView?) {
        // view.top is measured within the view's own parent, so the scroll lands on the view when
        // that parent is the scroll view's content. With a null on either side nothing scrolls.
        if (view != null && scrollView != null) scrollView.smoothScrollTo(0, view.top)
    }
}

/** Updates the connection screen with what its search found. */
class ScreenUpdateRunnable(private val owner: ConnectionScreen) : Runnable {
    override fun run() {
        owner.updateScreen()
    }
}

/** The state of something loaded: loading, or done with its data or error. */
class LoadState<out T>(val data: T?, val isLoading: Boolean = false, val error: Throwable? = null)

/** Where a load stands: running, done, or failed. */
enum class LoadStatus {
    LOADING, SUCCESS, ERROR;

    companion object {
        /**
         * The order decides mixed states: loading wins over an error, and a state that is neither
         * loading nor failed counts as SUCCESS even when its data is null.
         */
        fun of(state: LoadState<*>): LoadStatus = when {
            state.isLoading -> LOADING
            state.error != null -> ERROR
            else -> SUCCESS
        }
    }
}

/**
 * Run after each load of the connection search: the journey widgets placed on the home screen are
 * drawn again (their provider's update), so that they show the realtime state just loaded too.
 */
class RefreshTask(private val context: android.content.Context, continuation: kotlin.coroutines.Continuation<Unit>?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val provider = android.content.ComponentName(context, de.talnolor.widget.ConnectionWidgetProvider::class.java)
        // With no widget manager or no placed widget of the provider, nothing is sent.
        val ids = android.appwidget.AppWidgetManager.getInstance(context)?.getAppWidgetIds(provider) ?: return
        if (ids.isEmpty()) return
        // The broadcast names the provider as its component, so only that provider gets the
        // update, for all its widget ids at once.
        context.sendBroadcast(android.content.Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
    }
}

/** A line about a search's result, such as the server's reason when nothing was found. */
class ConnectionInfo(val text: String)

/** Combines the latest values of flows into one array (nulls until each has emitted) for a transform. */
object FlowCombiner {
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> combine(
        collector: FlowCollector<ConnectionInfo?>,
        arrayFactory: () -> Array<T?>,
        transform: suspend (FlowCollector<ConnectionInfo?>, Array<T?>) -> Unit,
        vararg flows: Flow<T>,
    ) {
        // Each combined value becomes a new array from arrayFactory, filled in the order the flows
        // were passed, so the factory's array must hold at least as many slots as there are flows.
        combine(flows.map { it as Flow<Any?> }) { values -> arrayFactory().also { array -> values.forEachIndexed { i, v -> array[i] = v as T? } } }
            .collect { transform(collector, it) }
    }
}
