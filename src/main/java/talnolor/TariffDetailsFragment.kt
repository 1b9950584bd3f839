/*
 * Renders a fare overview screen in Jetpack Compose from LiveData exposed by
 * TariffDetailsViewModel, which is built in onAttach from the activity and the fragment arguments.
 * renderContent lays out a top bar above a scrolling column. Inside it, renderTariffs chooses
 * between two layouts based on showInfoBoxes: grouped info boxes followed by legal messages, or
 * the tariff list's groups, each rendered as tariff boxes between a header and a footer section.
 * Messages come from the view model's messageProvider for each container key, and icon-type
 * messages are split off to supply product icons. Message taps go to viewModel.onMessageClick, and
 * messageEvent is observed once the view exists.
 */
package talnolor

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModelProvider
import de.talnolor.style.TalnolorTheme
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffGroup
import de.talnolor.tariff.TariffInfoBoxGroup
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.firstMessageWithIcon
import de.talnolor.utils.getIcon
import de.talnolor.utils.getMessageboxSmallGroupConfig
import de.talnolor.utils.getMessagesForContainer
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Shows the fare overview, either as tariff groups or as tariff info boxes.
 */
class TariffDetailsFragment : ComposeBaseFragment(), ActionEventHandler {

    /**
     * Assigned in onAttach, which runs before any composition or onViewCreated, so every other
     * member can read it; reading it earlier would throw because it is lateinit.
     */
    lateinit var viewModel: TariffDetailsViewModel

    @Composable
    override fun renderContent(topInset: Dp, bottomInset: Dp) {
        // Fills the screen with the theme's primary background and pads by the given insets, so
        // the top bar and content stay clear of the system bars.
        Column(
            modifier = Modifier.fillMaxSize()
                .background(TalnolorTheme.colors.background.primary, RectangleShape)
                .padding(top = topInset, bottom = bottomInset)
        ) {
            // The back arrow calls onBack, which hands control to the activity's back handling.
            TopBar(
                TopBarStyle.DEFAULT,
                title = stringResource(id = de.talnolor.android.R.string.nxt_connection_details_fare_header_fare_overview),
                navIcon = painterResource(id = de.talnolor.android.R.drawable.nxt_chevron_left),
                navDescription = stringResource(id = de.talnolor.android.R.string.nxt_a11y_button_back),
                onNavClick = { onBack() }
            )
            // The whole tariff body scrolls as one column; the second argument enables scrolling.
            Content(modifier = Modifier.verticalScroll(rememberScrollState(), true)) {
                CanvasColumn(Color.Transparent) {
                    renderTariffs()
                }
            }
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the observer stops when the view is destroyed and
        // is added again if the view is recreated; each emitted value is passed to an
        // ActionFunction2 built with this fragment.
        viewModel.messageEvent.observe(viewLifecycleOwner) { ActionFunction2(0, this).invoke(it) }
    }

    /** Shows a tapped message in full. */
    override fun handle(event: ActionEvent?) {
        // A null event, or an event without a message, is ignored.
        val message = event?.message ?: return
        // The OK button has no listener, so tapping it only dismisses the dialog.
        android.app.AlertDialog.Builder(requireContext()).setTitle(message.header).setMessage(message.text).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val owner = requireActivity()
        val args = requireArguments()
        // The factory receives the activity and the fragment's arguments bundle; ViewModelProvider
        // scoped to this fragment returns the same instance across configuration changes.
        val factory = BundledAndroidViewModelFactory(owner, args)
        viewModel = ViewModelProvider(this, factory)[TariffDetailsViewModel::class.java]
    }

    @Composable
    fun CanvasColumnScope.renderTariffs() {
        // Only loading gets an initial value; the other states stay null until their LiveData
        // emits, and every branch below handles that null.
        val connection by viewModel.connection.observeAsState()
        val tariffInfoBox by viewModel.tariffInfoBox.observeAsState()
        val showInfoBoxes by viewModel.showInfoBoxes.observeAsState()
        val loading by viewModel.loading.observeAsState(false)
        // Route names prefer the connection's stops and fall back to the info box's names when
        // there is no connection or the stop has no name.
        val originName = connection?.departureStop?.location?.name ?: tariffInfoBox?.originName
        val destName = connection?.arrivalStop?.location?.name ?: tariffInfoBox?.destinationName
        // The via name is the location name of the last entry in stops, or null when stops is null
        // or empty.
        val viaName = connection?.stops?.lastOrNull()?.location?.name
        renderTariffGroups(originName, destName, viaName, viewModel.routeMessages.observeAsState().value ?: emptyList())
        // While loading is true the spinner is drawn below the route section; the false initial
        // value keeps it hidden until the first emission.
        if (loading) {
            renderLoading()
        }

        // A null showInfoBoxes counts as false, so the tariff list layout is used until the flag
        // arrives as true.
        if (showInfoBoxes == true) {
            viewModel.infoBoxGroups.observeAsState().value?.forEach {
                renderInfoBoxGroup(it)
            }
            renderMessages(viewModel.legalMessages.observeAsState().value ?: emptyList())
        } else {
            val groups = viewModel.tariffList.observeAsState().value?.tariffGroups
            // Only the first group gets the fare-set header icon messages and only the last gets
            // the footer ones; with three groups, index 0 and index 2 receive them, and a single
            // group receives both.
            groups?.forEachIndexed { index, group ->
                renderTariffGroup(group, index == 0, index == groups.lastIndex)
            }
        }
    }

    @Composable
    fun CanvasColumnScope.renderTariffGroups(originName: String?, destName: String?, viaName: String?, messages: List<Message>) {
        // The flag is recomputed only when the messages list changes, so the section follows the
        // list's emptiness.
        val hasMessages = remember(messages) { mutableStateOf(messages.any()) }
        // A route needs both ends; an origin without a destination shows the section only if there
        // are messages.
        val hasRoute = originName != null && destName != null
        if (hasRoute || hasMessages.value) {
            CanvasLvl2 {
                Section {
                    renderTariffGroupContent(hasRoute, messages, this@TariffDetailsFragment, originName, destName, viaName, hasMessages.value)
                }
            }
        }
    }

    @Composable
    fun CanvasColumnScope.renderTariffGroup(group: TariffGroup, showIconMessage: Boolean, showIconMessageFooter: Boolean) {
        // Icon-type messages are removed from the text list here, while the header-info container
        // supplies the product icon through firstMessageWithIcon.
        renderInfoSection(
            infoTitle = group.name,
            infoMessages = if (showIconMessage) viewModel.fareSetHeaderMessages.observeAsState().value ?: emptyList() else emptyList(),
            messages = getMessagesForContainer(viewModel.messageProvider, group, "NXT_TariffDetailsFareSetHeader").filter { it.type != MessageType.ICON },
            productIcon = firstMessageWithIcon(getMessagesForContainer(viewModel.messageProvider, group, "NXT_TariffDetailsFareSetHeaderInfo"))
        )
        // Each fare definition becomes one TariffBox; a definition without a fare still renders,
        // with null names and prices.
        group.definitions.forEach { definition ->
            val fare = definition.fare
            val header = createTariffHeader(fare?.name, fare?.price, fare?.currency, fare?.note)
            val button = createTariffRow(
                name = fare?.ticketName,
                price = fare?.ticketPrice,
                currency = fare?.ticketCurrency,
                link = definition.link,
                productIcon = firstMessageWithIcon(getMessagesForContainer(viewModel.messageProvider, definition, "NXT_TariffDetailsFareInfo"))
            )
            // An info link whose text is null or empty is dropped, so no link button appears for
            // it.
            val infoLink = definition.infoLink?.takeIf { !it.text.isNullOrEmpty() }
            val linkButton = infoLink?.let { LinkButton(it.text ?: "", null, { openLink(it) }) }
            val headerMessages = getMessageboxSmallGroupConfig(
                LocalContext.current,
                getMessagesForContainer(viewModel.messageProvider, definition, "NXT_TariffDetailsFareHeader").filter { it.type != MessageType.ICON },
                { viewModel.onMessageClick(it) }
            )
            val footerMessages = getMessageboxSmallGroupConfig(
                LocalContext.current,
                getMessagesForContainer(viewModel.messageProvider, definition, "NXT_TariffDetailsFareFooter").filter { it.type != MessageType.ICON },
                { viewModel.onMessageClick(it) }
            )
            TariffBox(
                headerMessages = headerMessages,
                header = header,
                button = button,
                linkButton = linkButton,
                footerMessages = footerMessages
            )
        }
        // The footer is drawn after all boxes, so group, icon and legal messages close the group.
        renderGroupFooter(group, showIconMessageFooter)
    }

    @Composable
    fun CanvasColumnScope.renderGroupFooter(group: TariffGroup, showIconMessageFooter: Boolean) {
        val groupMessages = getMessagesForContainer(viewModel.messageProvider, group, "NXT_TariffDetailsFareSetFooter").filter { it.type != MessageType.ICON }
        val hasGroupMessages = remember(groupMessages) { mutableStateOf(groupMessages.any()) }
        // Icon messages from the view model are used only when showIconMessageFooter is true,
        // which is the case only for the last group.
        val iconMessages = if (showIconMessageFooter) viewModel.fareSetFooterMessages.observeAsState().value ?: emptyList() else emptyList()
        val hasIconMessages = remember(iconMessages) { mutableStateOf(iconMessages.any()) }
        // Legal messages are read for every group, so any group's footer section is shown whenever
        // the legal list is non-empty.
        val legalMessages = viewModel.legalMessages.observeAsState().value ?: emptyList()
        val hasLegalMessages = remember(legalMessages) { mutableStateOf(legalMessages.any()) }
        // Each list has its own remembered flag; the section appears when any one is non-empty,
        // and the flags are passed on so renderFooterContent knows which parts have content.
        if (hasGroupMessages.value || hasIconMessages.value || hasLegalMessages.value) {
            CanvasLvl2 {
                Section {
                    renderFooterContent(
                        groupMessages,
                        this@TariffDetailsFragment,
                        iconMessages,
                        legalMessages,
                        hasGroupMessages.value,
                        hasIconMessages.value,
                        hasLegalMessages.value
                    )
                }
            }
        }
    }

    @Composable
    fun CanvasColumnScope.renderInfoBoxGroup(infoBoxGroup: TariffInfoBoxGroup) {
        // The group title and its header text messages form the leading section; no info messages
        // or product icon are passed, so the defaults apply.
        renderInfoSection(
            infoTitle = infoBoxGroup.title,
            messages = getMessagesForContainer(viewModel.messageProvider, infoBoxGroup, "NXT_TariffOverviewGroupHeader").filter { it.type != MessageType.ICON }
        )

        infoBoxGroup.entries.forEach { entry ->
            val infoBox = entry.infoBox
            // The entry's link object is changed in place: it is given this info box and its
            // connection is set to null before the row is built from it.
            val link = entry.link?.apply {
                setTariffInfoBox(infoBox)
                setConnection(null)
            }
            // The box's origin and destination names are passed into the header's fareCatLang and
            // footerAction slots.
            val header = createTariffHeader(
                name = infoBox.name,
                price = infoBox.price,
                currency = infoBox.currency,
                note = infoBox.note,
                fareCatLang = infoBox.originName,
                footerAction = infoBox.destinationName,
                productIcon = firstMessageWithIcon(getMessagesForContainer(viewModel.messageProvider, entry.infoBox, "NXT_TariffOverviewBoxInfo"))
            )
            // No product icon is passed, so this row is built without one.
            val button = createTariffRow(infoBox.ticketName, infoBox.ticketPrice, infoBox.ticketCurrency, link)
            val headerMessages = getMessageboxSmallGroupConfig(
                LocalContext.current,
                getMessagesForContainer(viewModel.messageProvider, entry.infoBox, "NXT_TariffOverviewBoxHeader").filter { it.type != MessageType.ICON },
                { viewModel.onMessageClick(it) }
            )
            val footerMessages = getMessageboxSmallGroupConfig(
                LocalContext.current,
                getMessagesForContainer(viewModel.messageProvider, entry.infoBox, "NXT_TariffOverviewBoxFooter").filter { it.type != MessageType.ICON },
                { viewModel.onMessageClick(it) }
            )
            // Boxes in this layout use the GROUPED style, and unlike the tariff list layout they
            // have no separate info link button.
            TariffBox(
                style = TariffBoxStyle.GROUPED,
                headerMessages = headerMessages,
                header = header,
                button = button,
                footerMessages = footerMessages
            )
        }
        // Group footer messages close the group and are shown only when some remain after icon
        // filtering.
        renderMessages(getMessagesForContainer(viewModel.messageProvider, infoBoxGroup, "NXT_TariffOverviewGroupFooter").filter { it.type != MessageType.ICON })
    }

    @Composable
    fun CanvasColumnScope.renderLoading() {
        CanvasLvl2 {
            Section {
                CircularProgressIndicator()
            }
        }
    }

    @Composable
    fun CanvasColumnScope.renderInfoSection(
        infoTitle: String?,
        infoMessages: List<Message> = emptyList(),
        messages: List<Message>,
        productIcon: TextModel? = null
    ) {
        // the info state is keyed on both lists, the other on the regular messages
        val hasInfoMessages = remember(messages, infoMessages) { mutableStateOf(infoMessages.any()) }
        val hasMessages = remember(messages) { mutableStateOf(messages.any()) }
        val hasTitle = infoTitle != null
        // The section is drawn when there is a title or either list is non-empty; a null title
        // with two empty lists draws nothing.
        if (hasInfoMessages.value || hasTitle || hasMessages.value) {
            CanvasLvl2 {
                Section {
                    renderInfoSectionContent(
                        infoMessages,
                        this@TariffDetailsFragment,
                        hasTitle,
                        messages,
                        hasInfoMessages.value,
                        infoTitle,
                        productIcon,
                        hasMessages.value
                    )
                }
            }
        }
    }

    @Composable
    fun CanvasColumnScope.renderMessages(messages: List<Message>) {
        // Keyed on the list, so the flag follows changes; an empty list draws no section.
        val hasMessages = remember(messages) { mutableStateOf(messages.any()) }
        if (hasMessages.value) {
            CanvasLvl2 {
                Section {
                    renderMessagesContent(messages, this@TariffDetailsFragment)
                }
            }
        }
    }

    @Composable
    fun createTariffRow(
        name: String?,
        price: String?,
        currency: String?,
        link: ExternalLink?,
        productIcon: TextModel? = null,
    ): SectionButton {
        // The trailing link item exists only when a link is given and viewModel.isLinkAvailable
        // returns true for it; otherwise the row has no trailing item.
        val trailingIcon = if (link == null) {
            null
        } else {
            val text = link.text
            // The link's icon is resolved with the fragment's context.
            val icon = link.getIcon(requireContext())
            val item = SectionItem(21, { openLink(link) }, icon, text)
            // The check lambda is remembered per link and fragment, so the same suspend block is
            // reused across recompositions.
            val checkLink: suspend CoroutineScope.() -> Boolean = remember(link, this) { { viewModel.isLinkAvailable(link) } }
            // the link is only offered when the check succeeds, evaluated synchronously during composition
            if (runBlocking(EmptyCoroutineContext, checkLink)) item else null
        }
        // A null product icon is passed on to rememberIconPainter as null.
        val icon = rememberIconPainter(productIcon?.icon)
        return SectionButton(name, price, currency, icon, trailingIcon, 208)
    }

    @Composable
    fun createTariffHeader(
        name: String?,
        price: String?,
        currency: String?,
        note: String?,
        fareCatLang: String? = null,
        footerAction: String? = null,
        productIcon: TextModel? = null,
    ): TariffTicketHeader {
        // A null name becomes an empty title.
        val title = name ?: ""
        // A note selects a drawable by name: note "x" looks up "nxt_x", with nxt_ticket_dual
        // passed as the default resource.
        val icon = if (note == null) {
            null
        } else {
            painterResource(GraphicUtils.getIconResIdByName(requireContext(), "nxt_$note", de.talnolor.android.R.drawable.nxt_ticket_dual))
        }
        // preIcon comes from the product icon, while icon comes from the note.
        val preIcon = rememberIconPainter(productIcon?.icon)
        return TariffTicketHeader(title, price, preIcon, InfoKind.INFO, icon, null, fareCatLang, footerAction, null, currency, null)
    }

    private fun openLink(link: ExternalLink) {
        // The opener is set just before open, using the current activity and this fragment's
        // controller, so each call binds the link to the live activity.
        link.setOpener(requireActivity(), NavigationUtils.getFragmentController(this))
        link.open()
    }

    private fun onBack() {
        // The activity's onBackPressed decides whether this fragment is popped or the activity
        // finishes.
        requireActivity().onBackPressed()
    }

}
