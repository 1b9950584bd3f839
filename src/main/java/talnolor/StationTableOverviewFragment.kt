/*
 * Hosts a tabbed station board. onAttach builds the view model from the arguments and may add an
 * options menu action, so it must run before onCreateView. onCreateView turns ARG_TABS into
 * departure, arrival and info tabs and wires the tab host, options overlay, product filter bar,
 * location head and journey header to the view model's LiveData. Product selection runs both ways:
 * the filter bar and the overlay write masks into the view model, and selectedProducts is mirrored
 * back into the overlay. onDestroyView detaches listeners and keeps the current tab index, so a
 * recreated view reopens on the same tab.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.model.ProductMask
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.isItTrue
import de.talnolor.utils.livedata.observeNonNull
import java.util.ArrayList
import java.util.Hashtable

/**
 * Shows the departure, arrival and info tabs of a requested station.
 */
open class StationTableOverviewFragment : BindingFragment() {

    /**
     * Set in onAttach; reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: StationTableViewModel

    private lateinit var tabItems: ArrayList<TabDefinition>
    /**
     * Created in onCreateView; onDestroyView, the menu action and InfoTabClickListener dereference
     * it with !!, so they depend on onCreateView having run.
     */
    private var tabHost: TabHostController? = null
    /**
     * Looked up by R.id.opts_overlay; the code from the product filter setup onward uses !! on it,
     * so the layout must contain that view.
     */
    protected var optionsView: StationTableOverviewOptions? = null
    /**
     * Stays null unless useStationTableOptions is true.
     */
    private var optionsMenuAction: SimpleMenuAction? = null
    private var productFilterBar: ProductFilterBar? = null
    private var overviewContainer: View? = null

    /**
     * Read once per instance from MainConfig; the companion's useStationTableOptions reads the same
     * key.
     */
    private val overlayFilterType = "OVERLAY" == MainConfig.instance.getString("STATION_TABLE_PRODUCT_FILTER_TYPE")

    /**
     * Maps each configured tab to its index in tabItems. Tabs missing from ARG_TABS have no entry,
     * which is how InfoTabClickListener tells whether an info tab exists.
     */
    private val tabPositions = Hashtable<StationTableTab, Int>()

    /**
     * -1 means no tab has been chosen yet. onDestroyView stores the pager position here, so it
     * outlives the view for the life of the fragment instance.
     */
    private var selectedTabIndex = -1

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        val requireActivity = requireActivity()
        val arguments = requireArguments()
        viewModel = StationTableViewModel.create(requireActivity, this, arguments)
        optionsMenuEnabled = true
        setLocationQueryReceiver(LocationQueryReceiver(this))
        // useStationTableOptions is read from the companion, so it is evaluated once per class
        // load rather than once per attach.
        if (useStationTableOptions) {
            optionsMenuAction = addSimpleMenuAction(R.string.haf_options, R.drawable.haf_action_stationtable_filter, 0) {
                optionsView?.let {
                    it.setProductMasks(viewModel.possibleProducts.value)
                    val selectedTab = tabHost!!.getSelectedTabItem()
                    // The products button is only clicked for the overlay filter type while the
                    // DEPARTURE tab is showing; on other tabs the overlay just receives the
                    // current possible products.
                    if (overlayFilterType && selectedTab != null && "DEPARTURE" == selectedTab.tag) {
                        it.optsBtn_products?.callOnClick()
                    }
                }

                // Returning true reports the menu click as handled, even when optionsView is null.
                true
            }
        }
    }

    final override fun createLocationQuery(): TrmLocationQuery {
        // ARGS_TRM_NAME must be present and must name a TrmName constant; a missing value throws
        // NullPointerException and an unknown one makes valueOf throw IllegalArgumentException.
        val query = TrmLocationQuery(TrmName.valueOf(requireArguments().getString("ARGS_TRM_NAME")!!))
        query.addLocation(viewModel.location, TrmLocationType.DEPARTURE)
        return query
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ARG_TABS is required; the !! throws if the argument is absent.
        val tabConfig = BundleUtils.getParcelable(requireArguments(), "ARG_TABS", StationTableTabs::class.java)!!
        val tabCount = StationTableTab.values().size
        val tabItems = ArrayList<TabDefinition>(tabCount)
        val dataContainer = viewModel.requestParams
        // Feeder/fetcher titles are used when the requested stop lies on the given journey
        val canShowFetchedInfo = if (MainConfig.instance.getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false)) {
            val arrival = dataContainer.stop?.arrival
            val stops = dataContainer.journey?.stopSequence?.stops
            (if (arrival != null && stops != null) StopListUtils.findStop(stops, arrival) else null) != null
        } else {
            false
        }
        val tabPoints = tabConfig.tabs
        // Tabs are added in the configured order, and each one's index is its position at the
        // moment it is added. For example, [ARRIVAL, INFO] gives ARRIVAL=0 and INFO=1.
        for (tabPoint in tabPoints) {
            when (tabPoint) {
                StationTableTab.DEPARTURE -> {
                    val content = createResultFragment(dataContainer, true)
                    tabItems.add(TabDefinition("DEPARTURE", if (canShowFetchedInfo) R.string.haf_title_stationtable_fetcher else R.string.haf_title_stationtable_dep, content))
                    tabPositions[StationTableTab.DEPARTURE] = tabItems.size - 1
                }
                StationTableTab.ARRIVAL -> {
                    val content = createResultFragment(dataContainer, false)
                    tabItems.add(TabDefinition("ARRIVAL", if (canShowFetchedInfo) R.string.haf_title_stationtable_feeder else R.string.haf_title_stationtable_arr, content))
                    tabPositions[StationTableTab.ARRIVAL] = tabItems.size - 1
                }
                StationTableTab.INFO -> {
                    // The index is stored before the add, so size here equals size-1 afterwards,
                    // giving the same index rule as the other branches.
                    tabPositions[StationTableTab.INFO] = tabItems.size
                    val infoArguments: Bundle? = this.arguments
                    val infoContent: Fragment = StationInfoFragment()
                    // The info fragment gets this fragment's own arguments Bundle instance, not a
                    // copy.
                    infoContent.arguments = infoArguments
                    tabItems.add(TabDefinition("INFO", R.string.haf_title_station_info, infoContent))
                }
                else -> {}
            }
        }
        this.tabItems = tabItems
        if (selectedTabIndex < 0) {
            // Only used when no earlier index was saved. initialTab must be one of the configured
            // tabs, otherwise the map lookup is null and !! throws.
            selectedTabIndex = tabPositions[tabConfig.initialTab]!!
        }
        val contentView = inflater.inflate(R.layout.haf_screen_location_overview, container, false)
        overviewContainer = contentView.findViewById(R.id.location_overview_container)
        tabHost = TabHostController(this)
        tabHost!!.swipeEnabled = true
        tabHost!!.setup(contentView, R.id.tabHost_view_stationtable, tabItems, false)
        tabHost!!.smoothScroll = false
        // The restored or initial tab is selected without animation once setup has attached the
        // pager.
        tabHost!!.viewPager?.setCurrentItem(selectedTabIndex, false)
        tabHost!!.setOnTabSelectedListener(viewLifecycleOwner, { tabItem ->
            val isInfoTab = tabItem.tag == "INFO"
            if (isInfoTab && optionsView != null) {
                optionsView!!.setOptionsContainerVisibility(false)
                optionsView!!.setVisibility(false)
                if (optionsMenuAction != null) {
                    optionsMenuAction!!.setVisible(false)
                }
            }
        })
        // With a single tab, the screen title is that tab's title. With more, a generic result
        // title is used and the product divider is shown permanently.
        if (tabItems.size == 1) {
            setTitle(tabItems[0].titleResId)
        } else {
            ViewUtils.setVisible(contentView.findViewById(R.id.divider_top_of_product_subitems), true)
            setTitle(R.string.haf_title_stationtable_result)
        }
        optionsView = contentView.findViewById(R.id.opts_overlay)
        if (optionsView != null) {
            viewModel.countdownMode.observe(viewLifecycleOwner, { isChecked -> optionsView!!.setCountdownSwitchEnable(isChecked.isItTrue()) })

            // The grouped-departures flag drives the overlay's popup-window enable state, despite
            // the lambda parameter's name.
            viewModel.groupedDepartures.observe(viewLifecycleOwner, { isChecked -> optionsView!!.setPopupWindowEnable(isChecked.isItTrue()) })

            // Changes made in the overlay go back to the view model, which then feeds the two
            // observers above.
            optionsView!!.setCallback { grouped, countdown -> viewModel.setOptions(grouped, countdown) }
            // Config defaults here are countdown true and grouped false.
            optionsView!!.setCountdownVisibility(MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true))
            optionsView!!.setGroupVisibilty(MainConfig.instance.getBoolean("GROUPED_DEPARTURES", false))
            // The menu action follows the overlay's visibility, so it can reappear after the INFO
            // tab hid it.
            optionsView!!.setVisibilityCallback { visible ->
                optionsMenuAction?.setVisible(visible)
            }
        }
        val locationHead = contentView.findViewById<LocationView>(R.id.root_location_head)
        locationHead.setOnClickListener(InfoTabClickListener())
        bindVisibility(locationHead, viewModel.locationHeadVisible)
        viewModel.rootLocation.observe(viewLifecycleOwner, { rootLocation -> locationHead.setLocation(rootLocation) })
        LocationViewHelper.prepare(locationHead)

        viewModel.productName.observe(viewLifecycleOwner, { productName: String? ->
            locationHead.setProductName(productName)
            // ensure product view is displayed if product exists.
            ViewUtils.setGone(locationHead.productView, TextUtils.isEmpty(productName))
        })

        viewModel.journeyDetails.observe(viewLifecycleOwner, { journeyDetails ->
            view?.findViewById<JourneyDirectionView>(R.id.journey_details_head)?.setJourney(journeyDetails, false)
        })

        val optionsDescriptionView = contentView.findViewById<OptionDescriptionView>(R.id.options_description)
        if (optionsDescriptionView != null) {
            bindVisibility(optionsDescriptionView, viewModel.optionsDescriptionVisible)
            viewModel.optionsDescription.observe(viewLifecycleOwner, { description ->
                optionsDescriptionView.setDescriptionText(description)
            })
        }
        // Station and family titles both go through refreshTitle, so the last one to emit sets the
        // toolbar; null emissions are skipped.
        viewModel.stationTitle.observeNonNull(viewLifecycleOwner, { title -> refreshTitle(title) })
        viewModel.familyTitle.observeNonNull(viewLifecycleOwner, { title -> refreshTitle(title) })
        productFilterBar = contentView.findViewById(R.id.check_products_filter)
        val subItemDivider = contentView.findViewById<View>(R.id.divider_top_of_product_subitems)
        bindVisibility(productFilterBar, viewModel.productFilterVisible)
        if (tabItems.size == 1) {
            // With several tabs the divider was already made visible above, so only the single-tab
            // case ties it to the filter's visibility.
            bindVisibility(subItemDivider, viewModel.productFilterVisible)
        }
        // The overlay's own product filter section is hidden; product filtering is shown through
        // the filter bar and the controller below.
        optionsView!!.setProductFilterVisibilty(false)
        val possibleProducts = ProductMask.allProducts()
        // The controller starts from every product and is limited by the view model's
        // possibleProducts LiveData; it is bound to the filter bar.
        val productFlttListNoFilter = ProductFilterController(possibleProducts, viewModel.possibleProducts, ProductFilterConfig.Screen.STB_RESULT)
        productFlttListNoFilter.bind(viewLifecycleOwner, productFilterBar)
        val filterOptionsView = optionsView!!
        productFlttListNoFilter.selection.observe(viewLifecycleOwner, { selection ->
            filterOptionsView.setProductFilter(productFlttListNoFilter, selection)
        })
        viewModel.possibleProducts.observe(viewLifecycleOwner, { pm ->
            if (optionsView != null) {
                optionsView!!.setProductMasks(pm)
            }
        })

        viewModel.selectedProducts.observe(viewLifecycleOwner, { toChange ->
            if (optionsView != null) {
                // The overlay is only updated when the mask actually differs.
                if (optionsView!!.selectedProductMask != toChange) {
                    optionsView!!.selectedProductMask = toChange
                }
            }
        })
        productFilterBar!!.setStretchItems(true)
        // A stored selection is applied to the bar before its selection listener is attached on
        // the next line.
        if (viewModel.selectedProducts.value != null) {
            productFilterBar!!.setSelectedProducts(viewModel.selectedProducts.value)
        }
        // The bar and the overlay both write through the same setter, so whichever changed last
        // decides the selection.
        productFilterBar!!.setSelectionChangedListener { productMask -> viewModel.setSelectedProductMask(productMask) }
        optionsView!!.setOnSelectionChangedListener { productMask ->
            viewModel.setSelectedProductMask(productMask)
        }
        val header: JourneyDirectionView? = contentView.findViewById(R.id.journey_details_head)
        if (header != null) {
            // The header is shown only when the view model has a journey.
            val jDetails = viewModel.journey
            ViewUtils.setVisible(header, jDetails != null)
            header.setJourney(jDetails, false)
            val context = requireContext()
            // This stays null when there is no stop. Arrival text comes first, then departure
            // text, joined by ", ". If both times are empty, the pass-through text is used, so an
            // arrival of 10:05 with an empty departure yields only the arrival string.
            var depArrTimes: String? = null
            val stop = viewModel.requestParams.stop
            if (stop != null) {
                val builder = StringBuilder()
                val arrivalTime = StringUtils.getStopTime(context, stop.arrival, false)
                val departureTime = StringUtils.getStopTime(context, stop.departure, false)
                // getStopTime must not return null for either time; the !! throws if it does.
                if (arrivalTime!!.isNotEmpty()) {
                    builder.append(context.getString(R.string.haf_stationtable_journey_arr_time, arrivalTime))
                }
                if (departureTime!!.isNotEmpty()) {
                    if (builder.isNotEmpty()) {
                        builder.append(", ")
                    }
                    builder.append(context.getString(R.string.haf_stationtable_journey_dep_time, departureTime))
                }
                if (builder.isEmpty()) {
                    builder.append(context.getString(R.string.haf_stationtable_journey_pass_through))
                }
                depArrTimes = builder.toString()
            }
            header.setDepArrTimes(depArrTimes)
        }
        return contentView
    }

    final override fun onDestroyView() {
        // Listeners are cleared before super.onDestroyView while the view still exists.
        if (view != null) {
            optionsView?.setOnSelectionChangedListener(null)
            productFilterBar?.setSelectionChangedListener(null)
        }
        super.onDestroyView()

        // The current pager position is saved for the next onCreateView. With no pager, -1 makes
        // it fall back to initialTab.
        if (tabHost!!.viewPager != null) {
            selectedTabIndex = tabHost!!.viewPager!!.currentItem
        } else {
            selectedTabIndex = -1
        }
    }

    /**
     * Sets the given title, appending a space if it equals the current one.
     */
    private fun refreshTitle(familyTitle: CharSequence?) {
        var familyTitleAdjusted: CharSequence? = familyTitle
        val preTitle = ToolbarUtils.getTitle(requireView())
        // If the toolbar shows "Berlin Hbf" and "Berlin Hbf" arrives, "Berlin Hbf " is set. A
        // repeat of "Berlin Hbf" then no longer matches the toolbar, so the plain title is set
        // again and the two forms alternate.
        if (preTitle != null && preTitle == familyTitle) {
            familyTitleAdjusted = "$familyTitle "
        }
        ToolbarUtils.setTitle(requireView(), familyTitleAdjusted)
    }

    fun createResultFragment(requestParams: StationBoardParams, departure: Boolean): StationTableResultFragment {
        // Grouped and countdown are read from the current LiveData values when the fragment is
        // created, so later option changes are not reflected in these arguments.
        val grouped = viewModel.groupedDepartures.value.isItTrue()
        val countdown = viewModel.countdownMode.value.isItTrue()
        val embedded = viewModel.embedded
        val fragment = StationTableResultFragment()
        fragment.arguments = StationTableResultArgs.create(departure, grouped, countdown, requestParams, embedded)
        return fragment
    }

    /**
     * Click listener that leads to the info tab.
     * If this screen has an info tab it simply jumps to it.
     * Otherwise, it opens a new overview screen showing only the info tab.
     */
    private inner class InfoTabClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The position comes from tabPositions, so it is present only when ARG_TABS included
            // INFO.
            val infoTabPosition = tabPositions[StationTableTab.INFO]
            if (infoTabPosition != null) {
                tabHost!!.viewPager?.setCurrentItem(infoTabPosition, false)
            } else {
                // The new screen is configured with INFO as its initial tab and reuses the same
                // request params and embedded flag.
                val params = StationTableTabs(null, StationTableTab.INFO)
                val data = viewModel
                val fragment = StationTableOverviewFactory.create(params, data.requestParams, false, data.embedded)
                ScreenNavigation.of(this@StationTableOverviewFragment).navigate(fragment, 7)
            }
        }
    }

    /**
     * The check is true when any of grouped departures (default true), the countdown switch
     * (default true) or the OVERLAY filter type is set.
     */
    companion object {
        /**
         * Whether the options menu action is added.
         */
        private val useStationTableOptions = (MainConfig.instance.getBoolean("GROUPED_DEPARTURES", true)
                || MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
                || "OVERLAY" == MainConfig.instance.getString("STATION_TABLE_PRODUCT_FILTER_TYPE"))
    }
}
