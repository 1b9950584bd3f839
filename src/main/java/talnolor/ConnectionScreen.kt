/*
 * A fragment that joins the search form, the results list and the view model's load state.
 * Searches arrive from the form's flow or from the shared link flow. Each new one is written into
 * the inputs and run by the view model, whose state changes redraw the list and status. The via
 * button hands the current params to an activity-scoped editor model and pushes the editor.
 * buildRequest later reads the vias that the editor ended with. Online and offline buttons exist
 * only in hybrid mode and always offer the mode that is not chosen.
 */
package talnolor

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.model.Location
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.putRequestParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime

/**
 * The journey planner's connection search: the form (start, destination, time, the means of
 * transport and options of the server's request filter) and the
 * connections that the search finds for the server's connection group; a connection opens its
 * details. A search comes from the form or from a link (linkSearch), the form's winning.
 */
class ConnectionScreen : BaseScreen(), ConnectionListener {
    /**
     * Set in onCreateView; updateScreen does nothing while it is null.
     */
    @JvmField
    var contentView: View? = null
    var searchForm: SearchFormView? = null
    var mScrollView: ScrollView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    /** Whether a load runs, when the last one ended, and whether a refresh waits (its spinner then hidden). */
    var loadingPress = false
    var lastRefreshTime = 0L
    var refreshPending = false
    /**
     * Scoped to this screen, so it survives configuration changes but not the screen itself.
     */
    val viewModel: ConnectionSearchViewModel by viewModels()

    /** The search that the list shows. */
    val searchRequest: Connection?
        get() = viewModel.current

    /** Chooses online or offline-only search; null when the app has no choice (HYBRID mode only). */
    @JvmField
    var modeSelector: ModeSelector? = null
    /**
     * Taken from the activity, so the via editor pushed from here reaches the same instance, and
     * its result is still there when the search is built.
     */
    private val viaModel: ViaEditViewModel by lazy { ViewModelProvider(requireActivity())[ViaEditViewModel::class.java] }

    /**
     * Assigned in onCreateView, before onViewCreated registers the observers that call
     * updateScreen.
     */
    private lateinit var adapter: ConnectionSimpleAdapter
    /**
     * Null until the time picker is used; buildRequest and pickTime then start from the current
     * time.
     */
    private var requestTime: LocalDateTime? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_connection, container, false)
        contentView = view
        searchForm = view.findViewById(R.id.connection_form)
        mScrollView = view.findViewById(R.id.connection_scroll)
        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.connection_swipe_refresh).apply {
            setOnRefreshListener(RefreshListener(this@ConnectionScreen))
        }
        adapter = ConnectionSimpleAdapter(AdapterHost(requireContext()))
        adapter.listener = this
        view.findViewById<RecyclerView>(R.id.connection_results).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ConnectionScreen.adapter
        }
        view.findViewById<Button>(R.id.connection_button_search).setOnClickListener(SearchFocusClickListener(SearchState(SearchAction.SEARCH), this))
        view.findViewById<Button>(R.id.connection_button_later).setOnClickListener { viewModel.later() }
        view.findViewById<Button>(R.id.connection_button_time).setOnClickListener { pickTime() }
        view.findViewById<Button>(R.id.connection_button_vias).setOnClickListener {
            // The editor starts from the vias it last ended with, else from the form's current
            // request; update pads them to the allowed slots.
            viaModel.update(viaModel.result.state?.params ?: buildRequest(true).params)
            NavigationUtils.getFragmentController(this).push(de.talnolor.ui.planner.screen.ViaEditScreen(), 7)
        }
        // The mode buttons get listeners only in hybrid mode with offline mode allowed. Otherwise
        // modeSelector stays null, and showMode hides both buttons.
        if (MainConfig.instance.onlineMode == MainConfig.OnlineMode.HYBRID && !MainConfig.instance.isOfflineModeDisabled) {
            val selector = ModeSelector(this)
            modeSelector = selector
            view.findViewById<Button>(R.id.connection_button_online).setOnClickListener { selector.select(ModeOption.ONLINE) }
            view.findViewById<Button>(R.id.connection_button_offline).setOnClickListener(OfflineOnlyClickListener(this))
        }
        // When the view is recreated, the child fragment manager may already hold the fragment,
        // and adding it again would stack a second one.
        if (childFragmentManager.findFragmentById(R.id.connection_take_me_there) == null) {
            childFragmentManager.beginTransaction().replace(R.id.connection_take_me_there, DragAndDropFragment()).commit()
        }
        view.findViewById<ComposeView>(R.id.connection_product_filter).setContent {
            MaterialTheme {
                ProductListContent(viewModel.filterNodes, viewModel.selections, viewModel::onSelectionChanged)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showMode()
        // Params in the arguments start a search once. They are removed, so a recreated view
        // doesn't repeat the search, and are handed to the shared link flow.
        arguments?.getRequestParams(ARG_REQUEST_PARAMS)?.let { params ->
            arguments?.remove(ARG_REQUEST_PARAMS)
            linkSearch.value = Connection(params)
        }
        viewModel.state.observe(viewLifecycleOwner) { DeferredPostRunnable(this).run() }
        val loadingStatusListener = LoadingStatusListener(this)
        // Each state change is also passed on as a load status.
        viewModel.state.observe(viewLifecycleOwner) { loadingStatusListener(LoadStatus.of(it)) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Emits from both the form's and the link's search. A search equal to the shown one is
            // ignored, so repeated emissions don't run it twice.
            MultiSourceConnectionFlow(arrayOf(viewModel.formSearch, linkSearch), viewModel.transform()).collect { search ->
                if (search != null && search != viewModel.current) {
                    // Cleared so the link's search can't win over a later form search.
                    linkSearch.value = null
                    showInputs(search.params)
                    viewModel.search(search)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Keeps the load state's text, so updateScreen can show it when a search finds
            // nothing.
            CombinedFlow(arrayOf(viewModel.loadState)).collect { info -> viewModel.info = info?.text }
        }
    }

    /** The search that the form describes; a new search starts without a scroll context. */
    fun buildRequest(newSearch: Boolean): Connection {
        val form = requireView()
        val params = ConnectionRequestParams(
            Location(form.findViewById<EditText>(R.id.connection_input_start).text.toString().trim()),
            Location(form.findViewById<EditText>(R.id.connection_input_target).text.toString().trim()),
            requestTime ?: ConnectionSearchViewModel.now(),
            products = viewModel.productMask.value,
            options = viewModel.options(),
        ).let { params -> viaModel.result.state?.params?.withSetVias()?.let { params.copy(viaLocations = it.viaLocations, viaDurations = it.viaDurations) } ?: params }
        // A new search drops the scroll context; otherwise the shown search's context is kept, so
        // its page stays the same.
        return Connection(params, if (newSearch) null else viewModel.current?.scrollContext)
    }

    /** Starts the search, unless it is the one shown and still running. */
    fun startSearch(current: Connection?, request: Connection) {
        // Only a repeat of the shown search that is still loading is ignored; anything else is
        // handed to the form search flow.
        if (current == request && viewModel.state.value?.isLoading == true) return
        viewModel.formSearch.value = request
    }

    /** Runs the shown search again. */
    fun reload() {
        // Calls the view model directly, skipping the flow's sameness check, so even the shown
        // search runs again.
        viewModel.current?.let { viewModel.search(it) }
    }

    /** Shows the search's state: running, its connections, or why there are none. */
    fun updateScreen() {
        // Nothing is drawn before the first state or without a view.
        val state = viewModel.state.value ?: return
        val view = contentView ?: return
        searchForm?.isBusy = state.isLoading
        adapter.connections = state.data.orEmpty()
        adapter.notifyDataSetChanged()
        // The checks go in order: loading wins over an error, and an error wins over an empty
        // list. A null status hides the text.
        val status = when {
            state.isLoading -> getString(R.string.haf_connection_searching)
            state.error != null -> getString(R.string.haf_connection_error, state.error.message.orEmpty())
            // The empty message appears only once a search has been run, and the load state's text
            // is preferred over the stock message.
            state.data.isNullOrEmpty() && viewModel.current != null -> viewModel.info ?: getString(R.string.haf_connection_none)
            else -> null
        }
        ViewUtils.setTextAndVisibility(view.findViewById<TextView>(R.id.connection_status), status)
        // Hidden while loading, even when later connections exist.
        ViewUtils.setVisible(view.findViewById(R.id.connection_button_later), viewModel.hasLater && !state.isLoading)
    }

    /** Opens the connection's details, which can swipe through the other connections of the result. */
    override fun onConnectionSelected(connection: de.talnolor.model.Connection) {
        val result = viewModel.loadState.value.data
        // The whole result goes along, so the details can move to the neighbouring connections.
        NavigationUtils.getFragmentController(this).push(ConnectionDetails.create(requireActivity(), connection, viewModel.current?.params, result), 7)
    }

    /** Shows the mode buttons of the mode not chosen (none without a mode selector). */
    fun showMode() {
        val view = view ?: return
        // Each button offers the mode not chosen. With no selector both comparisons fail, and both
        // buttons hide.
        val selected = modeSelector?.selected
        ViewUtils.setVisible(view.findViewById(R.id.connection_button_online), selected == ModeOption.OFFLINE_ONLY)
        ViewUtils.setVisible(view.findViewById(R.id.connection_button_offline), selected == ModeOption.ONLINE)
    }

    private fun showInputs(params: ConnectionRequestParams) {
        val form = view ?: return
        // A location without a name leaves its field as it is.
        params.startLocation?.name?.let { form.findViewById<EditText>(R.id.connection_input_start).setText(it) }
        params.targetLocation?.name?.let { form.findViewById<EditText>(R.id.connection_input_target).setText(it) }
    }

    private fun pickTime() {
        // Starts from the request time already picked, else from now.
        val now = requestTime ?: ConnectionSearchViewModel.now()
        TimePickerDialog(requireContext(), { _, hour, minute ->
            requestTime = LocalDateTime(now.date, kotlinx.datetime.LocalTime(hour, minute))
            // With hour 7 and minute 5, the button reads 07:05 in the departure text.
            requireView().findViewById<Button>(R.id.connection_button_time).text = getString(R.string.haf_connection_departure_at, "%02d:%02d".format(hour, minute))
        }, now.hour, now.minute, true).show()
    }

    companion object {
        /** Whether a swipe on the results reloads them. */
        @JvmField
        val ENABLED = true

        /**
         * Key under which the params travel in the screen's arguments.
         */
        const val ARG_REQUEST_PARAMS = "de.talnolor.arguments.search.requestParams"

        /**
         * The arguments of a search screen that searches at once for the params (the connection
         * overview); the flags of the overview's layout are not used here.
         */
        @JvmStatic
        fun createArguments(params: ConnectionRequestParams, a: Boolean, b: Boolean, group: String?, c: Boolean, d: Boolean): Bundle =
            Bundle().also { putRequestParams(it, ARG_REQUEST_PARAMS, params) }

        /** The search that a link asks for; the screen takes it over once shown. */
        @JvmField
        val linkSearch = MutableStateFlow<Connection?>(null)
    }
}

/**
 * Both aliases name this same class, so a search screen and an overview share one implementation.
 */
typealias SearchFragment = ConnectionScreen

/** The results of a search for given params. */
typealias ConnectionOverviewScreen = ConnectionScreen
