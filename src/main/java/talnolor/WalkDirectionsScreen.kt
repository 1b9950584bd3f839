package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.model.SectionDetails

/**
 * The directions of a walk section, step by step from its route, with the buttons that start and
 * stop following the walk.
 */
class WalkDirectionsScreen : BaseScreen() {
    /** Whether the walk is followed; the start or the stop button shows by it. */
    @JvmField
    val followMode = MutableLiveData(false)
    private var details: SectionDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The walk is kept in the activity's store, so that the screen made anew finds it.
        val stored = ArgumentStore.get(requireArguments(), requireActivity(), ARG_DETAILS)
        details?.let { stored.value = it } ?: run { details = stored.value as SectionDetails? }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_walk_directions, container, false).apply {
            findViewById<ListView>(R.id.walk_directions_list).adapter =
                ArrayAdapter(context, android.R.layout.simple_list_item_1, details?.getDirections().orEmpty())
            details?.let { walk -> findViewById<ComposeView>(R.id.walk_directions_canvas).setContent { Canvas(walk) } }
            findViewById<View>(R.id.walk_directions_follow_mode_start_button).setOnClickListener { followMode.value = true }
            findViewById<View>(R.id.walk_directions_follow_mode_stop_button).setOnClickListener { followMode.value = false }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        followMode.observe(viewLifecycleOwner, WalkFollowModeVisibilityAction(this))
    }

    /** The walk's GIS canvas: its start and end, the number of steps, and a close button that leaves the screen. */
    @Composable
    private fun Canvas(walk: SectionDetails) {
        val steps: @Composable () -> Unit = { Text(stringResource(R.string.haf_walk_directions_steps, walk.directions.size)) }
        CanvasContentWrapper(rememberComposableLambda(-1557613041, true, steps), { NavigationUtils.getFragmentController(this).back() }, { _, _ -> }, GisState(walk))
            .invoke(CanvasScopeImpl(), currentComposer, 0)
    }

    fun requireContentView(): View = requireView()

    companion object {
        private const val ARG_DETAILS = "de.talnolor.arguments.walk.details"

        /** The directions of the walk's details. */
        @JvmStatic
        fun create(details: SectionDetails): WalkDirectionsScreen = WalkDirectionsScreen().apply {
            this.details = details
            arguments = Bundle()
        }
    }
}
