/*
 * Implements the location search and the argument contract that opens it: configure writes request
 * key, result id, hint, initial text and selection mode into the fragment's arguments, which the
 * screen reads back. Typed text goes through search into SuggestionsViewModel, whose LiveData the
 * screen observes; positions come from CurrentPositionResolver. Every choice ends in finish, which
 * posts a fragment result and navigates back.
 */
package talnolor

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.maps.LocationParams
import de.talnolor.model.Location
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.PermissionChecker
import de.talnolor.utils.PermissionSnackbarUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.putLocation
import kotlinx.coroutines.launch

/** How a location search is asked for: one location or several, its hint and the text that it starts with. */
class LocationSearchParams {
    /**
     * Defaults to a single pick; LocationPicker turns it off when several locations are wanted.
     */
    var singleSelection = true

    @JvmField
    var hint: String? = null

    @JvmField
    var initialText: String? = null
}

object LocationSearchHelper {
    const val ARG_REQUEST_KEY = "LocationSearch.RequestKey"
    const val ARG_HINT = "LocationSearch.Hint"
    const val ARG_INITIAL_TEXT = "LocationSearch.InitialText"
    const val ARG_SINGLE_SELECTION = "LocationSearch.SingleSelection"
    /**
     * Serves twice: as the argument key for the opener's id and as the key for that same id in the
     * result bundle.
     */
    const val RESULT_ID = "LocationSearch.ResultId"
    const val RESULT_LOCATION = "LocationSearch.ResultLocation"
    const val RESULT_CANCELED = "LocationSearch.Canceled"

    /** Sets up the search to hand its location back under the request key, with the result id. */
    @JvmStatic
    fun configure(screen: LocationSearchScreen, params: LocationSearchParams, requestKey: String, resultId: Int) {
        // Replaces the whole argument bundle, so call it before the screen is added; onCreateView
        // and resultId read from these arguments.
        screen.arguments = Bundle().apply {
            putString(ARG_REQUEST_KEY, requestKey)
            putInt(RESULT_ID, resultId)
            putString(ARG_HINT, params.hint)
            putString(ARG_INITIAL_TEXT, params.initialText)
            putBoolean(ARG_SINGLE_SELECTION, params.singleSelection)
        }
    }
}

/**
 * The location search: suggestions for the text typed (the history's locations and the server's
 * matches), the current position and the stations near it; the location chosen goes back to the
 * screen that asked (a fragment result under its request key) and into the history.
 */
class LocationSearchScreen : BaseScreen(), LocationListAdapter.Listener {
    /**
     * All of these are set in onCreateView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SuggestionsViewModel
    lateinit var permissionChecker: PermissionChecker
    lateinit var positionResolver: CurrentPositionResolver
    lateinit var currentPositionButton: View
    lateinit var rootView: View
    lateinit var adapter: LocationListAdapter
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_location_search, container, false)
        rootView = view
        // Scoped to the fragment, so the query state and suggestions outlive a recreated view.
        viewModel = ViewModelProvider(this)[SuggestionsViewModel::class.java]
        permissionChecker = PermissionChecker(requireContext(), *PermissionChecker.LOCATION)
        positionResolver = CurrentPositionResolver(requireContext())
        currentPositionButton = view.findViewById(R.id.location_search_current_position)
        currentPositionButton.setOnClickListener(CurrentLocationClickListener(this))
        adapter = LocationListAdapter(requireContext(), this)
        view.findViewById<RecyclerView>(R.id.location_search_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@LocationSearchScreen.adapter
        }
        view.findViewById<EditText>(R.id.location_search_input).apply {
            hint = arguments?.getString(LocationSearchHelper.ARG_HINT)
            setText(arguments?.getString(LocationSearchHelper.ARG_INITIAL_TEXT))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are tied to the view's lifecycle, so they stop with the view and are attached
        // afresh for a new one.
        viewModel.sourceStates.forEach { (source, state) -> state.data.observe(viewLifecycleOwner, CategoryObserver(viewModel, source)) }
        viewModel.mergedList.observe(viewLifecycleOwner, LocationListUpdater(adapter))
        viewModel.error.observe(viewLifecycleOwner, LocationErrorObserver())
        viewModel.status.observe(viewLifecycleOwner) { ViewUtils.setTextAndVisibility(view.findViewById<TextView>(R.id.location_search_status), it) }
        // Only true writes the resolving text; false leaves the status line for positionFailed or
        // a later status value to replace.
        viewModel.resolvingPosition.observe(viewLifecycleOwner) { resolving ->
            if (resolving == true) ViewUtils.setTextAndVisibility(view.findViewById<TextView>(R.id.location_search_status), getString(R.string.haf_location_resolving))
        }
        val input = view.findViewById<EditText>(R.id.location_search_input)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every edit restarts the search; the view model cancels the pending server request
            // and waits its typing delay, so quick typing sends only the last text.
            override fun afterTextChanged(s: Editable?) = search(s?.toString())
        })
        // The watcher was added after onCreateView set the initial text, so that text never
        // reached it; this call runs the first search by hand.
        search(input.text.toString())
    }

    override fun onDestroyView() {
        // Stops a pending position request first, because its callbacks use viewLifecycleOwner,
        // which throws once the view is gone.
        positionResolver.stop()
        super.onDestroyView()
    }

    private fun search(text: String?) {
        adapter.query = text
        viewModel.setQuery(text)
    }

    override fun onLocationChosen(location: Location) {
        // Recorded in the history first, so a later blank query lists it among the history
        // suggestions.
        HistoryItems.add(location)
        finish(location)
    }

    override fun onSpecialItemChosen(type: SpecialLocationItem.Type) {
        when (type) {
            SpecialLocationItem.Type.CURRENT_POS -> currentPositionButton.performClick()
            SpecialLocationItem.Type.SEARCH_NEARBY -> findNearby()
            else -> {}
        }
    }

    /** Lists the stations near the position, nearest first. */
    private fun findNearby() {
        // Without the location permission a snackbar explains and nothing is resolved; the
        // resolving flag stays false.
        if (!permissionChecker.areAllPermissionsGranted()) {
            PermissionSnackbarUtils.showLocationPermissionSnackbar(rootView, requireContext())
            return
        }
        // Set before resolving, so the status line shows the resolving text until a callback
        // clears the flag.
        viewModel.resolvingPosition.value = true
        positionResolver.callback = object : CurrentPositionResolver.Callback {
            override fun onPositionResolved(resultId: Int, location: Location) {
                viewModel.resolvingPosition.value = false
                // A location without a point ends the nearby search here without showing stations.
                val point = location.point ?: return
                viewLifecycleOwner.lifecycleScope.launch {
                    val near = try {
                        LocationDetailsProvider.nearby(ParserContext.create(requireContext()), point, NEARBY_METERS, NEARBY_MAX)
                    } catch (e: java.io.IOException) {
                        viewModel.status.value = e.message
                        viewModel.error.value = e
                        return@launch
                    }
                    val helper = LocationHelper(requireContext())
                    @Suppress("UNCHECKED_CAST")
                    val sorted = near.map { LocationParams(it) }.sortedWith(DistanceComparator<LocationParams>(helper) as Comparator<LocationParams>)
                    // The stations replace whatever the server's match search last gave the ONLINE
                    // source, and are scored against the current query.
                    viewModel.show(Suggestion.Source.ONLINE, sorted.map { it.location })
                }
            }

            override fun onPositionFailed(resultId: Int) = positionFailed()
        }
        positionResolver.resolve(resultId(), LocationUtils.createCurrentPosition(requireContext()))
    }

    internal fun positionFailed() {
        viewModel.resolvingPosition.value = false
        viewModel.status.value = getString(R.string.haf_location_position_unavailable)
    }

    /**
     * Falls back to 300, the id LocationPicker passes, when the arguments are missing or lack the
     * key.
     */
    private fun resultId(): Int = arguments?.getInt(LocationSearchHelper.RESULT_ID, 300) ?: 300

    /** Hands the location back to the screen that asked and closes the search. */
    fun finish(location: Location) {
        val result = Bundle().apply {
            putInt(LocationSearchHelper.RESULT_ID, resultId())
            putLocation(LocationSearchHelper.RESULT_LOCATION, location)
        }
        // A missing request key skips the result but still closes the screen; the fragment manager
        // keeps a result nobody listens for yet until a listener for its key registers.
        arguments?.getString(LocationSearchHelper.ARG_REQUEST_KEY)?.let { parentFragmentManager.setFragmentResult(it, result) }
        (requireActivity() as TalnolorBaseActivity).fragmentController.back()
    }

    /** Takes the resolved current position as the search's location. */
    class ResolveCallback(private val resolver: CurrentPositionResolver, private val button: View) : CurrentPositionResolver.Callback {
        /**
         * Looked up from the button on each use, so the callback keeps no fragment reference;
         * findFragment throws if the button is no longer in a fragment's view.
         */
        private val screen: LocationSearchScreen
            get() = FragmentManager.findFragment(button)

        /**
         * Unlike a tapped suggestion, the position goes back as the result without being added to
         * the history.
         */
        override fun onPositionResolved(resultId: Int, location: Location) {
            button.isEnabled = true
            screen.viewModel.resolvingPosition.value = false
            screen.finish(location)
        }

        override fun onPositionFailed(resultId: Int) {
            button.isEnabled = true
            screen.positionFailed()
        }
    }

    companion object {
        const val TAG = "LocationFragment"
        /**
         * Radius in meters and result cap for the nearby station lookup.
         */
        const val NEARBY_METERS = 2000
        const val NEARBY_MAX = 10
    }
}
