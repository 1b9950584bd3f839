/*
 * Builds the tariff details screen. TariffDetailsViewModel reads a connection, or a single info
 * box, from the screen's arguments and derives through LiveData maps on connection the tariff
 * list, the info box groups and the message lists that the screen shows. The composables below
 * (TariffBox, TopBar, Section and the render…Content functions) draw those values. A tapped
 * message goes through onMessageClick into messageEvent for an ActionEventHandler. Everything
 * derived hangs off connection, so replacing its value, as TariffLoader does after a rebuild,
 * refreshes every dependent list.
 */
package talnolor

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.model.Connection
import de.talnolor.style.TalnolorTheme
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffInfoBox
import de.talnolor.tariff.TariffInfoBoxGroup
import de.talnolor.tariff.TariffList
import de.talnolor.utils.GraphicUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** A screen drawn with Compose, in the app's theme; its content is given the system bars' insets. */
abstract class ComposeBaseFragment : BaseScreen() {
    /**
     * Subclasses supply the whole screen here; it always runs inside the themes that onCreateView
     * sets up.
     */
    @Composable
    abstract fun renderContent(topInset: Dp, bottomInset: Dp)

    /**
     * A new ComposeView is built on each call, so every new view of the fragment starts a fresh
     * composition.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // TalnolorTheme wraps MaterialTheme, and renderContent runs inside both; both insets
            // are passed as 0.dp here.
            setContent { TalnolorTheme.applyTheme { MaterialTheme { renderContent(0.dp, 0.dp) } } }
        }
}

/**
 * Where the tariff details' messages go: a container's (fare set, fare, info box) icon messages
 * to its info places (…Info), the others to its headers (…Header); footers get none of them.
 */
class MessageProvider {
    /**
     * Works for any container: null, or a value that isn't a TariffEntry, yields no messages.
     */
    fun messagesFor(container: Any?, key: String): List<Message> {
        val messages = (container as? TariffEntry)?.messages.orEmpty()
        // Example: with one ICON message and one of another type, the key "FareSetInfo" gives only
        // the ICON one, "FareSetHeader" gives only the other, and "FareSetFooter" gives none.
        return when {
            key.endsWith("Info") -> messages.filter { it.type == MessageType.ICON }
            key.endsWith("Header") -> messages.filter { it.type != MessageType.ICON }
            else -> emptyList()
        }
    }
}

/**
 * The tariff details of a connection ("connection", its tariff list or info box groups when
 * isInfoBoxGroups) or of one info box ("tariffInfoBoxes"). A connection without its tariffs is
 * rebuilt with them from its context.
 */
class TariffDetailsViewModel(application: Application, activity: FragmentActivity, arguments: Bundle) : AndroidViewModel(application) {
    /**
     * One provider per view model, shared by every caller that asks for messages by key.
     */
    val messageProvider = MessageProvider()
    /**
     * Seeded once from the arguments; later values come only from assignments such as
     * TariffLoader's after a rebuild.
     */
    val connection = MutableLiveData<Connection?>(ConnectionBundles.getConnection(arguments, activity, "connection"))
    /**
     * A single info box read from the arguments as JSON with the activity's formats; when it is
     * set, infoBoxGroups shows only this box.
     */
    val tariffInfoBox = MutableLiveData<TariffInfoBox?>(JsonBundles.getJson(arguments, "tariffInfoBoxes", JsonFormats.of(activity), TariffInfoBox.serializer()))
    /**
     * Computed once from the initial values: true when the arguments ask for info box groups or a
     * single info box was given; a later change to tariffInfoBox doesn't update it.
     */
    val showInfoBoxes = MutableLiveData(arguments.getBoolean("isInfoBoxGroups") || tariffInfoBox.value != null)
    /** Whether the connection's tariffs are loading: a connection without them is rebuilt with them (ActionFunction2's kind 1). */
    val loading: LiveData<Boolean> = connection.switchMap { ActionFunction2(1, this).invoke(it) as LiveData<Boolean> }
    /**
     * Recomputed for every connection value; createTariffList returns null for a null connection
     * or for one without tariffData.
     */
    val tariffList: LiveData<TariffList?> = connection.map { TariffFactory.createTariffList(application, it?.tariffData, it) }
    /**
     * tariffInfoBox is read here, not observed, so only a new connection value recomputes this. A
     * given box makes one group named after the box, holding one entry with no link. Otherwise the
     * groups come from the overview built without its link, and the list is empty when there are
     * no tariffs.
     */
    val infoBoxGroups: LiveData<List<TariffInfoBoxGroup>> = connection.map { connection ->
        tariffInfoBox.value?.let { listOf(TariffInfoBoxGroup(it.name, listOf(de.talnolor.tariff.TariffInfoBoxEntry(it, null)))) }
            ?: TariffFactory.createTariffResult(application, connection?.tariffData, false, connection)?.infoBoxGroups.orEmpty()
    }
    /** The route's messages: with info boxes the connection's, else the tariff list's. */
    val routeMessages: LiveData<List<Message>> = MediatorLiveData<List<Message>>().apply {
        // The filter is built once, with this view model and the route header key, and is reused
        // for every recomputation.
        val filter = MessageFilter(this@TariffDetailsViewModel, "TariffDetailsRouteHeader", "TariffDetailsRouteHeader")
        // Each of the three sources triggers the same recomputation with the current values of all
        // three, so the result matches them whichever one changed; the mediator follows its
        // sources only while it has an active observer.
        listOf(showInfoBoxes, connection, tariffList).forEach { source -> addSource(source) { value = filter(showInfoBoxes.value, connection.value, tariffList.value) } }
    }
    /**
     * Only the ICON messages of the tariffs' header; empty when there is no connection or no
     * tariffData.
     */
    val fareSetHeaderMessages: LiveData<List<Message>> = connection.map { it?.tariffData?.header.orEmpty().filter { m -> m.type == MessageType.ICON } }
    /**
     * A fixed empty list: fare set footers get no messages, as MessageProvider also gives footers
     * none.
     */
    val fareSetFooterMessages: LiveData<List<Message>> = MutableLiveData(emptyList())
    /**
     * The tariff list's messages other than the ICON ones; empty while tariffList is null.
     */
    val legalMessages: LiveData<List<Message>> = tariffList.map { it?.messages.orEmpty().filter { m -> m.type != MessageType.ICON } }
    /**
     * Set on each tap; observers receive an ActionEvent that wraps the tapped message.
     */
    val messageEvent = MutableLiveData<ActionEvent>()

    /** A tapped message is shown in full (messageEvent). */
    fun onMessageClick(message: Message) {
        // Assigning value goes through MutableLiveData.setValue, so this must run on the main
        // thread.
        messageEvent.value = ActionEvent(message)
    }

    /** Rebuilds a connection without its tariffs from its context, loading meanwhile; the rebuilt connection is shown. */
    class TariffLoader(private val shown: Connection?, private val viewModel: TariffDetailsViewModel?, continuation: Continuation<Unit>?) :
        suspend (LiveDataScope<Boolean>) -> Unit {
        /**
         * Emits into the LiveData behind the scope: false when nothing needs loading, true while a
         * rebuild runs.
         */
        override suspend fun invoke(scope: LiveDataScope<Boolean>) {
            val model = viewModel
            val context = shown?.reconstructionContext
            // Stops at once with false when there is no view model, when the connection already
            // has tariffs, or when it has no reconstruction context; a null connection also stops
            // here, because its context is then null.
            if (model == null || shown?.tariffData != null || context == null) return scope.emit(false)
            scope.emit(true)
            // The rebuild runs on the IO dispatcher; any exception it throws is caught by
            // runCatching and turned into null.
            val full = runCatching { withContext(Dispatchers.IO) { TripSearchService(ParserContext.create(model.getApplication())).reconstruct(context) } }.getOrNull()
            // On success the rebuilt connection replaces connection's value, so tariffList,
            // infoBoxGroups and the message lists recompute from it; on failure loading turns
            // false and the connection already shown stays.
            if (full != null) model.connection.value = full else scope.emit(false)
        }
    }

    /** Whether the link can be opened on this device. */
    suspend fun isLinkAvailable(link: ExternalLink): Boolean = link.isAvailable(getApplication())
}

/**
 * Another name for ColumnCanvasScope.
 */
typealias CanvasColumnScope = ColumnCanvasScope

/** A column of the canvas on the background. */
@Composable
fun CanvasColumn(background: Color, content: @Composable ColumnCanvasScope.() -> Unit) {
    // Fills the width and puts 8.dp between the children that content emits.
    Column(modifier = Modifier.fillMaxWidth().background(background), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // content runs with a ColumnCanvasScope made from this column's scope.
        content(ColumnCanvasScope(this))
    }
}

/** The content below a top bar, with the modifier (e.g. its scrolling). */
@Composable
fun Content(modifier: Modifier, content: @Composable () -> Unit) {
    // The caller's modifier comes first, so fillMaxWidth is applied after whatever it sets up,
    // such as scrolling.
    Column(modifier = modifier.fillMaxWidth()) { content() }
}

/** A section of a canvas: a framed block. */
@Composable
fun CanvasScope.Section(content: @Composable () -> Unit) {
    // The border comes before the padding, so the 12.dp space lies inside the frame.
    Column(
        modifier = Modifier.fillMaxWidth().border(BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) { content() }
}

enum class TopBarStyle { DEFAULT }

/** The screen's top bar: its navigation icon (back) and title. */
@Composable
fun TopBar(style: TopBarStyle, title: String, navIcon: Painter, navDescription: String, onNavClick: () -> Unit) {
    // Centres the icon and the title vertically in a full-width row with 4.dp around it.
    Row(modifier = Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The bar does no navigation itself; a tap only calls onNavClick.
        IconButton(onClick = onNavClick) { Icon(navIcon, contentDescription = navDescription) }
        Text(title, style = MaterialTheme.typography.titleLarge)
    }
}

/** The kind of a header's information. */
enum class InfoKind { INFO, WARNING }

/** The header of a ticket: its title, price (and currency), icons, fare category and footer text. */
class TariffTicketHeader(
    val title: String,
    val price: String?,
    val preIcon: Painter?,
    val kind: InfoKind,
    val icon: Painter?,
    val subtitle: String?,
    val fareCatLang: String?,
    val footerAction: String?,
    val badge: String?,
    val currency: String?,
    val onClick: (() -> Unit)?,
)

/** An item of a section row: its icon and text, and what a tap on it does (kind: its layout, 21 a trailing button). */
class SectionItem(val kind: Int, val onClick: () -> Unit, val icon: Int, val text: String?)

/** A button row of a ticket: its name and price, the product icon and the trailing item (flags: its layout). */
class SectionButton(val name: String?, val price: String?, val currency: String?, val icon: Painter?, val trailing: SectionItem?, val flags: Int)

/** A link below a ticket. */
class LinkButton(val text: String, val icon: Painter?, val onClick: () -> Unit)

/**
 * GROUPED only widens the box's outer horizontal padding, from 8.dp to 16.dp.
 */
enum class TariffBoxStyle { DEFAULT, GROUPED }

/** Messages shown small and grouped, each tappable. */
class MessageboxGroupConfig(val messages: List<Message>, val onClick: (Message) -> Unit)

/**
 * Draws nothing for a null config; each message is one small line whose tap calls config.onClick.
 */
@Composable
private fun MessageGroup(config: MessageboxGroupConfig?) {
    /**
     * The header and the text are joined with ": ", and a null one is left out; a message with
     * neither shows an empty line.
     */
    config?.messages?.forEach { message ->
        Text(listOfNotNull(message.header, message.text).joinToString(": "), style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.clickable { config.onClick(message) })
    }
}

/** A ticket: its header, the button that buys it, a link, and the messages above and below. */
@Composable
fun TariffBox(
    style: TariffBoxStyle = TariffBoxStyle.DEFAULT,
    headerMessages: MessageboxGroupConfig?,
    header: TariffTicketHeader,
    button: SectionButton,
    linkButton: LinkButton? = null,
    footerMessages: MessageboxGroupConfig?,
) {
    // The modifiers apply in order: the outer padding (16.dp for GROUPED, 8.dp otherwise), then
    // the border, then 8.dp of padding inside it.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = if (style == TariffBoxStyle.GROUPED) 16.dp else 8.dp)
            .border(BorderStroke(1.dp, MaterialTheme.colorScheme.outline)).padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Header messages come first, above the title row.
        MessageGroup(headerMessages)
        Row(verticalAlignment = Alignment.CenterVertically) {
            header.preIcon?.let { Image(it, null, Modifier.size(24.dp)) }
            // weight(1f) lets the title take the free width, which pushes the icon and the price
            // to the row's end.
            Text(header.title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            header.icon?.let { Image(it, null, Modifier.size(24.dp)) }
            // Price and currency are joined by a space, and a null one is left out: "12,50" and
            // "EUR" give "12,50 EUR"; both null give an empty text.
            Text(listOfNotNull(header.price, header.currency).joinToString(" "))
        }
        // Shown only when the fare category or the footer text is set; with both it reads "fareCat
        // – footer".
        listOfNotNull(header.fareCatLang, header.footerAction).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" – ")) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            button.icon?.let { Image(it, null, Modifier.size(24.dp)) }
            // Name, price and currency are joined by two spaces, and null ones are left out.
            Text(listOfNotNull(button.name, button.price, button.currency).joinToString("  "), modifier = Modifier.weight(1f))
            // A tap runs the trailing item's onClick; a null text shows as an empty label.
            button.trailing?.let { item -> TextButton(onClick = item.onClick) { Text(item.text.orEmpty()) } }
        }
        // No link row is drawn without a linkButton.
        linkButton?.let { TextButton(onClick = it.onClick) { Text(it.text) } }
        // Footer messages close the box.
        MessageGroup(footerMessages)
    }
}

/** The painter of a message icon (drawable haf_NAME); null without one. */
@Composable
fun rememberIconPainter(iconName: String?): Painter? {
    // A null name, or one with no matching drawable, gives id 0, because the lookup is given 0 as
    // its fallback. Example: "bus" is looked up as "haf_bus".
    val id = iconName?.let { GraphicUtils.getIconResIdByName(LocalContext.current, "haf_$it", 0) } ?: 0
    // painterResource runs only for an id that was found.
    return if (id == 0) null else painterResource(id)
}

@Composable
private fun MessageTexts(messages: List<Message>) {
    // One plain Text per message, in list order, with the same ": " join as MessageGroup.
    messages.forEach { Text(listOfNotNull(it.header, it.text).joinToString(": ")) }
}

/** The route of the tariffs (origin – via – destination) and its messages. */
@Composable
fun renderTariffGroupContent(hasRoute: Boolean, messages: List<Message>, fragment: TariffDetailsFragment, originName: String?, destName: String?, viaName: String?, hasMessages: Boolean) {
    // The names are joined in route order (origin – via – destination), although the parameters
    // come in another order; null names are left out, so without a via it reads origin –
    // destination.
    if (hasRoute) Text(listOfNotNull(originName, viaName, destName).joinToString(" – "), style = MaterialTheme.typography.titleMedium)
    // The hasMessages flag alone decides; the list's emptiness isn't checked here.
    if (hasMessages) MessageTexts(messages)
}

/** The footer of a fare set: its messages, the icon messages and the legal notes. */
@Composable
fun renderFooterContent(groupMessages: List<Message>, fragment: TariffDetailsFragment, iconMessages: List<Message>, legalMessages: List<Message>,
                        hasGroupMessages: Boolean, hasIconMessages: Boolean, hasLegalMessages: Boolean) {
    // Each list shows only when its flag is set, in the order group, icon and then legal messages.
    if (hasGroupMessages) MessageTexts(groupMessages)
    if (hasIconMessages) MessageTexts(iconMessages)
    if (hasLegalMessages) MessageTexts(legalMessages)
}

/** The head of a fare set: its product icon and title, the info messages and the messages. */
@Composable
fun renderInfoSectionContent(infoMessages: List<Message>, fragment: TariffDetailsFragment, hasTitle: Boolean, messages: List<Message>,
                             hasInfoMessages: Boolean, infoTitle: String?, productIcon: TextModel?, hasMessages: Boolean) {
    // The title row shows only with hasTitle; a null infoTitle then shows an empty text.
    if (hasTitle) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The product icon's name is resolved as a haf_ drawable; no icon is drawn when
            // productIcon is null or no drawable matches.
            rememberIconPainter(productIcon?.icon)?.let { Image(it, null, Modifier.size(24.dp)) }
            Text(infoTitle.orEmpty(), style = MaterialTheme.typography.titleMedium)
        }
    }
    // Info messages come before the other messages.
    if (hasInfoMessages) MessageTexts(infoMessages)
    if (hasMessages) MessageTexts(messages)
}

/**
 * Shows every message, with no flag to switch it off.
 */
@Composable
fun renderMessagesContent(messages: List<Message>, fragment: TariffDetailsFragment) = MessageTexts(messages)

/** The connection's messages for the tariff details: its tariffs' header messages. */
val Connection.messageContainer: TariffEntry?
    get() = tariffData?.let { data -> object : TariffEntry { override val messages = data.header } }

/** An action of the user that a screen handles once: a tapped message to show in full. */
class ActionEvent(val message: Message)

/** Handles the action events of a view model. */
interface ActionEventHandler {
    /**
     * Null events are accepted too; what a handler does with them is up to the implementation.
     */
    fun handle(event: ActionEvent?)
}

/** Builds the live data of a loading block, kept running for the timeout after its last observer leaves. */
object LiveDataBuilder {
    /**
     * The block gets the builder's scope as its argument, so a lambda written against
     * LiveDataScope<T> can be passed in as it is.
     */
    fun <T> build(timeoutInMs: Long, block: suspend (LiveDataScope<T>) -> Unit): LiveData<T> = liveData(timeoutInMs = timeoutInMs) { block(this) }
}

/** A message that shows as an icon (its icon the message's icon name). */
class TextModel(val message: Message) : TariffMessage {
    /**
     * Read from the wrapped message on each access, so it always matches that message.
     */
    override val type: MessageType
        get() = message.type

    /**
     * The icon name in the form that rememberIconPainter takes, without the haf_ prefix.
     */
    val icon: String?
        get() = message.iconName
}
