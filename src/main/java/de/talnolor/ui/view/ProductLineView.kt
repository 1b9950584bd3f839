/*
 * A custom expandable row that shows one section of a connection: its product and line header,
 * direction, operator, message lists, altitudes, an optional height-profile web page and an
 * optional walk-preview map. The constructor inflates the layout and binds every subview it finds.
 * setSection then fills those subviews from a Section and Connection and builds three
 * ConnectionDetailsAdapter instances for the message lists. setExpanded switches between the
 * collapsed and expanded content. setSection must run before setExpanded or
 * buildContentDescription, because both read state that only setSection assigns. updatePreviewMap
 * is called from setSection, setExpanded and the attach and visibility callbacks; it drives a
 * MapViewModel and a one-page ViewPager2 adapter that share the previewArguments bundle.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.model.Altitudes
import de.talnolor.model.Connection
import de.talnolor.model.DetailedSection
import de.talnolor.model.JourneySection
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.WebContentUtils
import de.talnolor.utils.livedata.observeNextEvent
import talnolor.ArgumentBuilder
import talnolor.ConnectionDetailsAdapter
import talnolor.ConnectionSection
import talnolor.DirectionIconSpan
import talnolor.FragmentStatePagerAdapter
import talnolor.HeightProfileChromeClient
import talnolor.HeightProfileModel
import talnolor.HeightProfileWebViewClient
import talnolor.MapActionCallback
import talnolor.PartialSearchClickListener
import talnolor.PreferenceStore
import talnolor.PreviewMapCallback
import talnolor.PreviewMapEventObserver
import talnolor.ProductHeaderFormatter
import talnolor.Section
import talnolor.SpannableWriter
import talnolor.TextNormalizer
import talnolor.TextResources
import talnolor.ViewHelper
import talnolor.ViewLifecycleHelper

/**
 * View that presents a [Section] of a connection: product, direction, operator,
 * messages, altitudes and an optional walk preview map.
 * Use [setExpanded] to hide or show additional information or
 * [setSection] to display new information.
 *
 * @see Section
 * @see ProductSignetView
 */
open class ProductLineView(private val context: Context, attrs: AttributeSet?) :
    ExpandableView(context, attrs) {
    private val viewHelper: ViewHelper
    /**
     * Subview references are nullable because findViewById returns null when the inflated layout
     * has no view with that id, so most uses below check for null first.
     */
    private val productIconView: ImageView?
    private val transferIconView: ImageView?
    private val productNameView: TextView?
    private val lineNameView: ProductSignetView?
    private val directionView: TextView?
    private val operatorView: TextView?
    private val productInfosView: TextView?
    private val rightActionButton: ImageButton?
    private val upperMessageList: CustomListView?
    private val lowerMessageList: CustomListView?
    private val iconizedMessageList: CustomListView?
    private val transferNameView: TextView?
    private val cycleView: TextView?
    private val travelInfosView: View?
    private val positiveAltitudeView: TextView?
    private val negativeAltitudeView: TextView?
    private val maximumAltitudeView: TextView?
    private val minimumAltitudeView: TextView?
    private val partialSearchButton: TextView?
    private val perlView: PerlView?
    private val mapWalkPreview: ViewPager2?
    private var previewAdapter: PreviewPagerAdapter? = null
    /**
     * hasPartialSearchSection casts this value to ConnectionSection.PartialSearchHandler, so a
     * listener of any other type makes that call throw ClassCastException.
     */
    private var partialSearchListener: PartialSearchListener? = null
    private var previewMapClickListener: View.OnClickListener? = null
    /**
     * Read only when updatePreviewMap builds the preview arguments, so a new value takes effect on
     * the next update and only for preview fragments created after it.
     */
    var previewMapDescriptionRes = 0
    /**
     * Backs the upper list, which is shown only while collapsed; openDetailsAdapter backs the
     * lower list, shown only while expanded; journeyInfoAdapter backs the iconized list, which
     * ignores the expanded state.
     */
    private var closedDetailsAdapter: ConnectionDetailsAdapter? = null
    private var openDetailsAdapter: ConnectionDetailsAdapter? = null
    private var journeyInfoAdapter: ConnectionDetailsAdapter? = null
    /**
     * Read only inside setSection, so setShowBottomDivider has to be called before setSection to
     * change the dividers.
     */
    private var bottomDividerVisible = false
    /**
     * Assigned in setSection; setExpanded reads it unconditionally, so calling setExpanded first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var heightProfile: HeightProfileModel
    private var expanded = false
    private lateinit var connection: Connection
    private var section: Section? = null
    /**
     * The section whose walk data was last requested from the map model; comparing it by identity
     * keeps repeated updates from fetching again.
     */
    private var previewSection: Section? = null
    /**
     * Rebuilt on every preview update and read by PreviewPagerAdapter.createFragment, so a newly
     * created preview fragment gets the latest bundle.
     */
    private var previewArguments: Bundle? = null
    /**
     * Stays 0 when the layout has no walk-preview pager.
     */
    private var mapWalkPreviewId = 0
    private lateinit var hostFragment: Fragment
    /**
     * Appended to the map ViewModel scope key, so views given different keys get separate map
     * models.
     */
    private var previewScopeSuffix: String? = null
    /**
     * One observer instance is reused for every preview event this view subscribes to.
     */
    private val sectionObserver = PreviewMapEventObserver(this)

    init {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.haf_view_product_line, this, true)
        perlView = findViewById(R.id.perl)
        productIconView = findViewById(R.id.image_product_icon)
        productNameView = findViewById(R.id.text_product)
        lineNameView = findViewById(R.id.text_line_name)
        directionView = findViewById(R.id.text_direction)
        operatorView = findViewById(R.id.text_operator)
        productInfosView = findViewById(R.id.text_product_infos)
        rightActionButton = findViewById(R.id.button_right_action)
        upperMessageList = findViewById(R.id.rt_upper_message_list)
        lowerMessageList = findViewById(R.id.rt_lower_message_list)
        iconizedMessageList = findViewById(R.id.rt_iconized_message_list)
        transferIconView = findViewById(R.id.image_product_icon_transfer)
        transferNameView = findViewById(R.id.text_product_name_transfer)
        cycleView = findViewById(R.id.text_product_cycle)
        travelInfosView = findViewById(R.id.layout_connection_travel_infos)
        positiveAltitudeView = findViewById(R.id.text_connection_positive_altitude)
        negativeAltitudeView = findViewById(R.id.text_connection_negative_altitude)
        maximumAltitudeView = findViewById(R.id.text_connection_maximum_altitude)
        minimumAltitudeView = findViewById(R.id.text_connection_minimum_altitude)
        partialSearchButton = findViewById(R.id.button_partial_search)
        // Set once at construction; the button's visibility is managed later by setExpanded.
        partialSearchButton?.setOnClickListener(PartialSearchClickListener(this))
        mapWalkPreview = findViewById(R.id.map_walk_preview)
        // The pager gets a generated id in place of the layout id, so several rows in one
        // hierarchy don't share it and shouldShowPreviewMap can find this row's own pager by
        // mapWalkPreviewId.
        if (mapWalkPreview != null) {
            mapWalkPreviewId = ViewUtils.generateViewId()
            mapWalkPreview.id = mapWalkPreviewId
        }
        viewHelper = ViewHelper(context)
        // Only android:clickable is requested, so index 0 is that attribute; clickable defaults to
        // true when the XML doesn't set it, and the TypedArray is recycled even if reading it
        // fails.
        val a = context.theme.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.clickable), 0, 0)
        try {
            isClickable = a.getBoolean(0, true)
        } finally {
            a.recycle()
        }
    }

    /**
     * Builds a description string for this product view considering the relevant content of the
     * displayed view.
     */
    fun buildContentDescription(): SpannableStringBuilder {
        val context = getContext()
        val section = this.section
        val resources = context.resources
        val stageText = StringBuilder()
        // The section!! assertion throws if setSection has not run yet.
        if (section!!.isBlockSection()) {
            stageText.append(resources.getString(de.talnolor.common.R.string.haf_descr_section_prefix_block))
        }
        // The space is appended for every section, so a description that has no block prefix
        // starts with a space.
        stageText.append(" ")
        stageText.append(TextNormalizer.normalize(StringUtils.getConSectionHeaderText(context, section)))
        if (section is JourneySection) {
            val direction = StringUtils.getJourneyDirection(context, section)
            val arrowRight = resources.getString(de.talnolor.common.R.string.haf_arrow_right)
            val arrowDescription = " " + resources.getString(de.talnolor.common.R.string.haf_descr_arrow_right) + " "

            // Replace the arrow character of a non-empty direction with its spoken description.
            if (direction.isNotEmpty()) {
                stageText.append("; ")
                // Example: a direction containing the arrow character gets that character replaced
                // by the spoken arrow text, with a space on each side.
                stageText.append(direction.replace(arrowRight, arrowDescription))
            }
        }
        val contentDescription = stageText.toString()
        val builder = SpannableStringBuilder(contentDescription)

        // add operator info
        operatorView?.let {
            // Only currently visible views contribute, so the result reflects the visibility that
            // setSection and setExpanded last applied; both call this method after their
            // visibility changes.
            if (it.visibility == VISIBLE) {
                builder.append("; ").append(it.text)
            }
        }

        // add travel infos
        productInfosView?.let {
            if (it.visibility == VISIBLE) {
                // The travel info is computed again with its own flags rather than read from the
                // view's text, so the spoken text can differ from what is displayed.
                builder.append("; ").append(StringUtils.getTravelInfos(context, section, true, true, false, false))
            }
        }
        journeyInfoAdapter?.let {
            // The journey-info description is appended with no "; " separator in front of it.
            builder.append(it.getDescription())
        }
        cycleView?.let {
            if (it.visibility == VISIBLE) {
                builder.append("; ").append(it.text)
            }
        }

        // add details info
        val detailsCollapsedAdapter = closedDetailsAdapter
        val detailsExpandedAdapter = openDetailsAdapter
        // The collapsed adapter is described while collapsed and the expanded one while expanded,
        // matching which message list setExpanded shows.
        if (!expanded && detailsCollapsedAdapter != null) {
            builder.append("; ").append(detailsCollapsedAdapter.getDescription())
        } else if (expanded && detailsExpandedAdapter != null) {
            builder.append("; ").append(detailsExpandedAdapter.getDescription())
        }

        // add altitude info
        positiveAltitudeView?.let {
            if (it.visibility == VISIBLE) {
                // Visible altitudes are joined by ", " and the maximum gets a trailing space; with
                // all four visible the order is positive, negative, minimum, maximum.
                builder.append(it.text).append(", ")
            }
        }
        negativeAltitudeView?.let {
            if (it.visibility == VISIBLE) {
                builder.append(it.text).append(", ")
            }
        }
        minimumAltitudeView?.let {
            if (it.visibility == VISIBLE) {
                builder.append(it.text).append(", ")
            }
        }
        maximumAltitudeView?.let {
            if (it.visibility == VISIBLE) {
                builder.append(it.text).append(" ")
            }
        }
        return builder
    }

    /**
     * Returns true when the preview map is shown, when the lower and upper message lists
     * hold a different number of items, or when a partial search section exists in either direction.
     *
     * @return True when partial search is available, false otherwise.
     */
    fun hasPartialSearch(): Boolean {
        // A shown preview map returns true right away. Otherwise, list counts of 3 and 2 return
        // true, while equal counts or a missing adapter fall through to the neighbour-section
        // check.
        if (!shouldShowPreviewMap()) {
            val lowerAdapter = lowerMessageList?.adapter
            val upperAdapter = upperMessageList?.adapter
            if (lowerAdapter != null && upperAdapter != null) {
                val openStopCount = lowerAdapter.getCount()
                val closeStopCount = upperAdapter.getCount()
                if (openStopCount != closeStopCount) {
                    return true
                }
            }

            // Also available when a partial search section exists in either direction.
            if (!hasPartialSearchSection(true) && !hasPartialSearchSection(false)) {
                return false
            }
        }
        return true
    }

    /**
     * Checks if the partial Search Listener has a next section available.
     * The input defines the direction of the check:
     * An input of "True" checks if there's a next section to be loaded, Input of "False" checks if there's a section to be loaded before this one.
     *
     * @param checkForward Direction as boolean value
     * @return true if there are more sections to check / can be partially searched
     */
    fun hasPartialSearchSection(checkForward: Boolean): Boolean {
        partialSearchListener?.let {
            // The outer section is the null-checked branch; without a listener, or when the
            // handler's outer section is null, the method returns false.
            val partialSearchHandler = it as ConnectionSection.PartialSearchHandler
            partialSearchHandler.outer.section?.let { detailsSection ->
                val sectionConnection = partialSearchHandler.connection
                detailsSection.outer.getConnectionViewModel()
                // The handler's sectionIndex selects the section in the handler's connection, and
                // its neighbours are asked for the next section (checkForward true) or the
                // previous one (false).
                val currentSection = sectionConnection.getSections()[partialSearchHandler.sectionIndex]
                if (currentSection.getNeighbours().getSection(checkForward) != null) {
                    return true
                }
            }
        }
        return false
    }

    fun shouldShowPreviewMap(): Boolean {
        val currentSection = section
        if (currentSection is DetailedSection) {
            val detail = currentSection.getDetails()
            // All of these must hold: the preference, which defaults to true; this row's pager
            // exists; the details are previewable; and the details either need no locations or
            // have at least one.
            if (PreferenceStore.instance.getBoolean("DETAILS_SHOW_WALK_PREVIEW_MAP", true) && findViewById<View>(mapWalkPreviewId) != null &&
                detail.isPreviewable() && (!detail.requiresLocations() || !detail.getLocations().isEmpty())
            ) {
                return true
            }
        }
        return false
    }

    fun updatePreviewMap() {
        // When collapsed or not previewable the pager is hidden right away, even if the view is
        // detached.
        if (!shouldShowPreviewMap() || !expanded) {
            if (mapWalkPreview != null) {
                mapWalkPreview.visibility = GONE
            }
            return
        }
        // A detached or invisible view returns without hiding or building anything; the attach and
        // visibility callbacks run this method again later.
        val isVisible = isAttachedToWindow && visibility == VISIBLE
        if (!isVisible || mapWalkPreview == null) {
            return
        }
        // The argument bundle is rebuilt on each call so the description resource and scope suffix
        // match the current field values.
        previewArguments = ArgumentBuilder.createArguments("preview")
        previewArguments!!.putBoolean("de.talnolor.arguments.PARENT_VM", true)
        previewArguments!!.putBoolean("de.talnolor.arguments.PREVIEW_MODE", true)
        previewArguments!!.putInt("de.talnolor.arguments.PREVIEW_CONTENT_DESC", previewMapDescriptionRes)
        previewArguments!!.putBoolean("de.talnolor.arguments.MYLOCATION", false)
        // The scope key includes previewScopeSuffix, so MapViewModel.forFragment returns a model
        // shared only by fragments that use the same key.
        previewArguments!!.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "de.talnolor.vmscopes.map:$previewScopeSuffix")
        val mapModel = MapViewModel.forFragment(hostFragment, previewArguments)

        /*
         * Fetch walk preview data when the section has changed
         */
        if (previewSection !== section) {
            previewSection = section
            mapModel.showConnection(connection, connection, MapActionCallback(), PreviewMapCallback(this, mapModel))

            // start observing data change
            ViewLifecycleHelper.findLifecycleOwner(this)?.let {
                mapModel.previewEvent.observeNextEvent(it, sectionObserver)
            }
        }
        mapWalkPreview.visibility = VISIBLE
        var preview = previewAdapter
        // The pager adapter is created once per view and attached to the pager at that moment.
        if (preview == null) {
            preview = PreviewPagerAdapter(hostFragment)
            previewAdapter = preview
            mapWalkPreview.adapter = preview
        }
        // The insertion is announced only once; after that previewAdded stays true and the adapter
        // reports a single page.
        if (!preview.previewAdded) {
            preview.notifyItemInserted(0)
        }
        preview.previewAdded = true
    }

    public final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching can make the view visible, which the preview needs before it is built.
        updatePreviewMap()
    }

    public final override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // This callback also fires when an ancestor's visibility changes, but updatePreviewMap
        // checks only this view's own visibility.
        super.onVisibilityChanged(changedView, visibility)
        updatePreviewMap()
    }

    /**
     * Shows or hides the I-Messages associated with the given section
     * according to the visibility and active state of this view.
     *
     * @param expanded Set to true to expand I-Messages associated with the section
     */
    public override fun setExpanded(expanded: Boolean) {
        val partialSearchBtn = partialSearchButton
        val transfer = travelInfosView
        val lowerMessages = lowerMessageList
        val upperMessages = upperMessageList
        // Stored first because updateHeightProfile, updatePreviewMap and buildContentDescription,
        // all called below, read this field.
        this.expanded = expanded
        // Expanded: the upper list hides, the lower list shows only if its adapter has items, the
        // travel-info block shows, and the partial-search button shows when a neighbour section
        // exists in either direction.
        if (expanded) {
            upperMessages?.visibility = GONE
            if (lowerMessages != null) {
                val lowerAdapter = lowerMessages.adapter
                if (lowerAdapter != null && lowerAdapter.getCount() > 0) {
                    lowerMessages.visibility = VISIBLE
                } else {
                    lowerMessages.visibility = GONE
                }
            }
            transfer?.visibility = VISIBLE
            ViewUtils.setVisible(partialSearchBtn, hasPartialSearchSection(true) || hasPartialSearchSection(false))
        } else {
            // Collapsed: the reverse, with the upper list shown only when its adapter has items
            // and the partial-search button always hidden.
            upperMessages?.let {
                val upperAdapter = it.adapter
                if (upperAdapter != null && upperAdapter.getCount() > 0) {
                    it.visibility = VISIBLE
                } else {
                    it.visibility = GONE
                }
            }
            lowerMessages?.visibility = GONE
            transfer?.visibility = GONE
            ViewUtils.setVisible(partialSearchBtn, false)
        }
        val heightProfileChoice: PreferenceStore.TravelProfile
        // Only section types with ordinal 2 or 4 can show a height profile; for other types the
        // profile container is left untouched.
        when (heightProfile.section.type.ordinal) {
            // section type with ordinal 2: show unless the height profile mode is BIKE
            2 -> {
                // "BIKE" and "WALK" map to their profiles and any other stored value maps to
                // ALWAYS; for this type only BIKE suppresses the profile.
                heightProfileChoice = when (PreferenceStore.instance.getString("PROFILE_HEIGHT_MODE", "")) {
                    "BIKE" -> PreferenceStore.TravelProfile.BIKE
                    "WALK" -> PreferenceStore.TravelProfile.WALK
                    else -> PreferenceStore.TravelProfile.ALWAYS
                }
                if (heightProfileChoice != PreferenceStore.TravelProfile.BIKE) {
                    updateHeightProfile()
                }
            }
            // section type with ordinal 4: show unless the height profile mode is WALK
            4 -> {
                heightProfileChoice = when (PreferenceStore.instance.getString("PROFILE_HEIGHT_MODE", "")) {
                    "BIKE" -> PreferenceStore.TravelProfile.BIKE
                    "WALK" -> PreferenceStore.TravelProfile.WALK
                    else -> PreferenceStore.TravelProfile.ALWAYS
                }
                // For this type only WALK suppresses the profile; BIKE and ALWAYS both update it.
                if (heightProfileChoice != PreferenceStore.TravelProfile.WALK) {
                    updateHeightProfile()
                }
            }
            else -> {
                // no height profile available
            }
        }

        // The divider colours follow the expanded state here as well as in setSection, so they
        // stay in step after toggling.
        val dividerBottom = findViewById<View>(R.id.divider_bottom)
        if (dividerBottom != null) {
            dividerBottom.setBackgroundResource(if (expanded) R.color.haf_divider_expanded else R.color.haf_divider_collapsed)
        }
        val dividerBottomStart = findViewById<View>(R.id.divider_bottom_start)
        if (dividerBottomStart != null) {
            dividerBottomStart.setBackgroundResource(if (expanded) R.color.haf_divider_expanded else R.color.haf_divider_collapsed)
        }
        // The content description is rebuilt last so it reads the visibilities set above.
        updatePreviewMap()
        contentDescription = buildContentDescription()
    }

    /**
     * Updates height profile view.
     */
    private fun updateHeightProfile() {
        // With an empty or null URL nothing happens, not even hiding the container.
        if (TextUtils.isEmpty(heightProfile.getUrl())) {
            return
        }

        // check if height profile has to be shown
        if (!expanded) {
            // if not, be sure to hide the container
            ViewUtils.setVisible(findViewById<View>(R.id.container_height_profile), false)
            // Collapsing hides the container but leaves the loaded page in the WebView.
            return
        }

        // get web view and initialize
        ViewUtils.setVisible(findViewById<View>(R.id.viewstub_height_profile), true)
        ViewUtils.setVisible(findViewById<View>(R.id.container_height_profile), true)
        // If the layout has no such WebView, the containers stay visible but nothing is loaded.
        val profileWebView = findViewById<WebView>(R.id.webview_height_profile)
                ?: // layout is missing a WebView
                return
        // JavaScript, DOM storage and multiple-window support are enabled for the profile page
        // before its URL loads.
        with(profileWebView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(true)
        }
        profileWebView.webViewClient = HeightProfileWebViewClient(this, getContext())
        profileWebView.webChromeClient = HeightProfileChromeClient()
        ViewUtils.setVisible(findViewById<View>(R.id.progress_height_profile), true)
        // The URL is loaded again on every expansion; the assertion is covered by the emptiness
        // check at the top.
        profileWebView.loadUrl(heightProfile.getUrl()!!)
    }

    fun setPartialSearchListener(listener: PartialSearchListener?) {
        // Storing the listener does not refresh the partial-search button; its visibility changes
        // only on the next setExpanded.
        partialSearchListener = listener
    }

    fun setPreviewMapClickListener(listener: View.OnClickListener?) {
        // The listener is stored and also applied to the pager at once, which is a no-op when the
        // layout has no pager.
        previewMapClickListener = listener
        mapWalkPreview?.setOnClickListener(listener)
    }

    fun setPreviewMapContentDescription(descriptionResId: Int) {
        // Same field that updatePreviewMap writes into the preview arguments.
        previewMapDescriptionRes = descriptionResId
    }

    /**
     * Sets the right button's background.
     *
     * @param background Background drawable to set.
     */
    fun setRightCommandButtonBackground(background: Drawable?) {
        if (rightActionButton != null) {
            rightActionButton.background = background
        }
    }

    /**
     * Sets the right button clickable state.
     *
     * @param clickable Whether the button is clickable or not.
     */
    fun setRightCommandButtonClickable(clickable: Boolean) {
        if (rightActionButton != null) {
            rightActionButton.isClickable = clickable
        }
    }

    /**
     * Sets the right button content description.
     *
     * @param value Text to use as accessibility content description.
     */
    fun setRightCommandButtonDescription(value: String?) {
        if (rightActionButton != null) {
            rightActionButton.contentDescription = value
        }
    }

    /**
     * Sets the right button icon.
     *
     * @param icon Icon to be set on the right button, or -1 to hide it.
     */
    fun setRightCommandButtonIcon(icon: Int) {
        rightActionButton?.let {
            // -1 makes the button INVISIBLE, which keeps its layout space; any other value is used
            // as a drawable resource and makes the button visible.
            if (icon == -1) {
                it.visibility = INVISIBLE
            } else {
                it.setImageResource(icon)
                it.visibility = VISIBLE
            }
        }
    }

    fun setRightCommandButtonListener(listener: View.OnClickListener?) {
        rightActionButton?.setOnClickListener(listener)
    }

    /**
     * Sets the [Section] which should be visualized by this view.
     *
     * @param section The section that should be shown
     */
    fun setSection(fragment: Fragment, section: Section, connection: Connection, arguments_key: String?) {
        // The fragment, suffix, section and connection are stored first because updatePreviewMap
        // and buildContentDescription read them at the end of this method.
        this.hostFragment = fragment
        this.previewScopeSuffix = arguments_key
        this.section = section
        this.connection = connection
        // A new height-profile model is built for each section, replacing the previous one.
        heightProfile = HeightProfileModel(section)
        // A shared TextResources instance is created the first time any row needs one and reused
        // afterwards.
        var textResources = TextResources.instance
        if (textResources == null) {
            textResources = TextResources(context)
            TextResources.instance = textResources
        }
        val upperMessages = upperMessageList
        val lowerMessages = lowerMessageList
        val iconizedMessages = iconizedMessageList
        if (upperMessages != null) {
            // The closed and opened adapters take the connection and different text entries; the
            // journey-info adapter uses another constructor without the connection.
            closedDetailsAdapter = ConnectionDetailsAdapter(context, connection, textResources.getEntry("ConnectionDetailsSectionClosed"), section)
            upperMessages.setAdapter(closedDetailsAdapter)
        }
        if (lowerMessages != null) {
            openDetailsAdapter = ConnectionDetailsAdapter(context, connection, textResources.getEntry("ConnectionDetailsSectionOpened"), section)
            lowerMessages.setAdapter(openDetailsAdapter)
        }
        if (iconizedMessages != null) {
            journeyInfoAdapter = ConnectionDetailsAdapter(context, textResources.getEntry("ConnectionDetailsJourneyInfo"), section, false)
            iconizedMessages.setAdapter(journeyInfoAdapter)
        }
        val productResourceProvider = ProductResourceProvider(getContext(), section)
        if (productIconView != null) {
            // The product icon bitmap is requested at the dimension given for the maximum icon
            // height.
            productIconView.setImageBitmap(
                productResourceProvider.getBitmap(
                    context.resources
                        .getDimensionPixelSize(R.dimen.haf_journey_details_product_icon_maxheight)
                )
            )
        }
        val dividerBottom = findViewById<View>(R.id.divider_bottom)
        if (dividerBottom != null) {
            // Divider visibility comes from bottomDividerVisible as it was when this method runs.
            dividerBottom.visibility = if (bottomDividerVisible) VISIBLE else GONE
            dividerBottom.setBackgroundResource(if (expanded) R.color.haf_divider_expanded else R.color.haf_divider_collapsed)
        }
        val dividerBottomStart = findViewById<View>(R.id.divider_bottom_start)
        if (dividerBottomStart != null) {
            // The theme attribute's integer selects an entry of VIEW_VISIBILITY, with a fallback
            // when the theme doesn't set it; the start divider shows only if bottom dividers are
            // enabled and that entry is VISIBLE.
            val typedArray = getContext().obtainStyledAttributes(intArrayOf(R.attr.perlDividerStartVisibility))
            val visibility = ViewUtils.VIEW_VISIBILITY[typedArray.getInteger(0, 2)]
            ViewUtils.setVisible(dividerBottomStart, bottomDividerVisible && visibility == VISIBLE)
            typedArray.recycle()
            dividerBottomStart.setBackgroundResource(if (expanded) R.color.haf_divider_expanded else R.color.haf_divider_collapsed)
        }
        // The layout may provide either a product name text or a line signet; the signet variant
        // shows the product and direction in separate views, and the text variant combines them
        // into one spannable.
        if (productNameView == null) {
            if (lineNameView != null) {
                if (section is JourneySection) {
                    // For journeys the signet shows the product and the direction view gets the
                    // journey direction; other sections hide the signet and show the section
                    // header in walk text style.
                    lineNameView.setProductAndVisibility(section.getJourney().getProduct())
                    findViewById<View>(R.id.image_arrow).visibility = GONE
                    ViewUtils.setText(directionView, StringUtils.getJourneyDirection(getContext(), section, true))
                } else {
                    lineNameView.visibility = GONE
                    findViewById<View>(R.id.image_arrow).visibility = GONE
                    directionView?.let {
                        directionView.text = StringUtils.getConSectionHeaderText(context, section)
                        ViewUtils.setTextAppearance(directionView, R.style.HaCon_Widget_Stop_Walk)
                    }
                }
            }
        } else {
            // The formatter writes the product header into the builder, and a space separates it
            // from the optional direction part.
            val formatter: SpannableWriter = ProductHeaderFormatter(context, section)
            val product = SpannableStringBuilder()
            formatter.writeTo(product)
            val arrowStartIndex = product.length
            if (product.length != arrowStartIndex)
                product.insert(arrowStartIndex, "\u00A0")
            product.append(" ")
            // Only journey sections with a non-empty direction get the arrow and direction
            // appended.
            val hasDirection: Boolean = if (section is JourneySection) {
                !TextUtils.isEmpty(StringUtils.getJourneyDirection(section))
            } else false
            if (hasDirection) {
                // The arrow's spoken text is appended with a DirectionIconSpan over it, so the
                // icon is drawn while the text stays available to accessibility services.
                product.append(
                    context.getString(R.string.haf_descr_arrow_right),
                    DirectionIconSpan(R.drawable.haf_ic_direction_to, context),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The non-breaking space keeps the arrow on the same line as the direction text.
                product.append("\u00a0") // non breaking space
                product.append(if (section is JourneySection) StringUtils.getJourneyDirection(section) else "")
            }

            productNameView.text = product
        }

        // show operator if required
        operatorView?.let {
            // The operator view changes only for journeys with the preference enabled; in every
            // other case its text and visibility are left as they were.
            if (section is JourneySection && PreferenceStore.instance.getBoolean("CONNECTION_DETAILS_SHOW_OPERATOR", false)) {
                val operator = section.getJourney().getProduct().getOperator()
                if (operator != null && operator.getName() != null) {
                    // The operator name becomes a link to the operator URL, and the view is hidden
                    // when the resulting text is empty.
                    val asHref = WebContentUtils.asHref(operator.getName()!!, operator.getUrl())
                    WebContentUtils.setHtmlText(operatorView, context.getString(R.string.haf_operator, asHref))
                } else {
                    operatorView.text = null
                }
                ViewUtils.setVisible(operatorView, !TextUtils.isEmpty(operatorView.text))
            }
        }

        // display travel infos
        productInfosView?.let {
            // Travel infos are set and shown only for block sections; for other sections the view
            // is left unchanged.
            if (section.isBlockSection()) {
                productInfosView.text = StringUtils.getTravelInfos(getContext(), section, true, true, false, true)
                productInfosView.visibility = VISIBLE
            }
        }
        val transferImage = transferIconView
        val transferText = transferNameView
        // Both transfer views are hidden, but only when the layout contains both.
        if (transferImage != null && transferText != null) {
            transferImage.visibility = GONE
            transferText.visibility = GONE
        }
        if (upperMessages != null) {
            // show only if non empty
            val upperAdapter = upperMessages.adapter
            // Same rule as setExpanded: the upper list needs items and a collapsed row, and the
            // lower list below needs items and an expanded row.
            if (upperAdapter != null && upperAdapter.getCount() > 0 && !expanded) {
                upperMessages.visibility = VISIBLE
            } else {
                upperMessages.visibility = GONE
            }
        }
        if (lowerMessages != null) {
            // show only if non empty
            val lowerAdapter = lowerMessages.adapter
            if (lowerAdapter != null && lowerAdapter.getCount() > 0 && expanded) {
                lowerMessages.visibility = VISIBLE
            } else {
                lowerMessages.visibility = GONE
            }
        }
        if (iconizedMessages != null) {
            // show only if non empty
            val iconizedAdapter = iconizedMessages.adapter
            // The iconized list depends only on whether its adapter has items.
            if (iconizedAdapter != null && iconizedAdapter.getCount() > 0) {
                iconizedMessages.visibility = VISIBLE
            } else {
                iconizedMessages.visibility = GONE
            }
        }
        cycleView?.let {
            // The cycle view is hidden when the frequency text is empty.
            val cycleText = StringUtils.getProductFrequencyText(getContext(), section)
            cycleView.text = cycleText
            cycleView.visibility = if (TextUtils.isEmpty(cycleText)) GONE else VISIBLE
        }
        // Non-detailed sections use a default Altitudes instance, so each altitude row shows only
        // when its getter returns a value.
        val altitudes = if (section is DetailedSection) {
            section.getDetails().getAltitudes()
        } else {
            Altitudes()
        }
        if (positiveAltitudeView != null) {
            val altitude = altitudes.getPositive()
            // Each altitude row is shown only for a non-null value, formatted into its own string
            // resource.
            if (altitude != null) {
                positiveAltitudeView.text = context.getString(R.string.haf_positive_altitude, StringUtils.getFormattedAltitude(context, altitude))
                positiveAltitudeView.visibility = VISIBLE
            } else {
                positiveAltitudeView.visibility = GONE
            }
        }
        if (negativeAltitudeView != null) {
            val altitude = altitudes.getNegative()
            if (altitude != null) {
                negativeAltitudeView.text = context.getString(R.string.haf_negative_altitude, StringUtils.getFormattedAltitude(context, altitude))
                negativeAltitudeView.visibility = VISIBLE
            } else {
                negativeAltitudeView.visibility = GONE
            }
        }
        if (maximumAltitudeView != null) {
            val altitude = altitudes.getMaximum()
            if (altitude != null) {
                maximumAltitudeView.text = context.getString(R.string.haf_maximum_altitude, StringUtils.getFormattedAltitude(context, altitude))
                maximumAltitudeView.visibility = VISIBLE
            } else {
                maximumAltitudeView.visibility = GONE
            }
        }
        if (minimumAltitudeView != null) {
            val altitude = altitudes.getMinimum()
            if (altitude != null) {
                minimumAltitudeView.text = context.getString(R.string.haf_minimum_altitude, StringUtils.getFormattedAltitude(context, altitude))
                minimumAltitudeView.visibility = VISIBLE
            } else {
                minimumAltitudeView.visibility = GONE
            }
        }
        // The preview map updates after all fields above are set, since it may use the new section
        // and connection.
        updatePreviewMap()

        // update the content description of this view
        contentDescription = buildContentDescription()
    }

    /**
     * When set this will add a divider to the end of the product line.
     *
     *
     * Defaults to `false`.
     *
     * @param show Enabled divider.
     */
    fun setShowBottomDivider(show: Boolean) {
        bottomDividerVisible = show
    }

    interface PartialSearchListener

    inner class PreviewPagerAdapter(fragment: Fragment) : FragmentStatePagerAdapter(fragment) {
        /**
         * Set once the preview page has been announced; the page count follows this flag.
         */
        var previewAdded = false
        override fun createFragment(position: Int): Fragment {
            // Each created page gets the current previewArguments bundle, so pages built later see
            // the newest arguments.
            val fragment: Fragment = ArgumentBuilder()
            fragment.arguments = previewArguments
            return fragment
        }

        override fun getItemCount(): Int {
            // The pager has either no page or exactly one, depending on whether the preview was
            // added.
            return if (previewAdded) 1 else 0
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
