package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.model.Connection
import de.talnolor.model.JourneySection
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils

object ConnectionUtils {
    /** The index of the connection's first ride; -1 without one. */
    @JvmStatic
    fun getTransferIndex(connection: Connection): Int = connection.sections.indexOfFirst { it.type == SectionType.JOURNEY }

    /** The index of the connection's last ride; -1 without one. */
    @JvmStatic
    fun getLastTransferIndex(connection: Connection): Int = connection.sections.indexOfLast { it.type == SectionType.JOURNEY }
}

object TimeUtils {
    /** The time as hours * 100 + minutes, the hours counting on past midnight (25:30 is 2530). */
    @JvmStatic
    fun getMinutesOfDay(time: TimeValue?): Int = time?.let { it.minutes / 60 * 100 + it.minutes % 60 } ?: 0
}

object TextNormalizer {
    /** The text with its runs of white space made single spaces, trimmed; null stays null. */
    @JvmStatic
    fun normalize(text: CharSequence?): String? = text?.toString()?.replace(Regex("\\s+"), " ")?.trim()
}

object ViewAccessibility {
    @JvmStatic
    fun setHeading(view: View, heading: Boolean) = ViewCompat.setAccessibilityHeading(view, heading)
}

/** Sets a view's accessibility property: from the SDK level on natively, below it as the view's tag. */
class ViewTagSetter<T>(private val tagId: Int, private val type: Class<T>, private val contentChangeType: Int, private val minSdk: Int) {
    fun set(view: View, value: T) {
        if (android.os.Build.VERSION.SDK_INT >= minSdk && type == java.lang.Boolean::class.java) {
            view.isScreenReaderFocusable = value as Boolean
        } else {
            view.setTag(tagId, value)
        }
    }
}

/**
 * The times and walk infos of a connection view: its departure and arrival, the walk before the
 * first and after the last ride (with the departure before it when addDeparture).
 */
class ConnectionDetailsHelper(
    private val context: Context,
    private val view: ConnectionView,
    var connection: Connection?,
    private val params: ConnectionRequestParams?,
    private val addDeparture: Boolean,
) {
    var walkInfoVisible = true

    fun update() {
        val connection = connection ?: return
        val formatter = StopTimeFormatter(context)
        val cancelled = connection.state == de.talnolor.model.ConnectionState.CANCEL
        view.findViewById<TextView>(R.id.stoptime_departure)?.text = formatter.formatTime(connection.departure, true, cancelled)
        view.findViewById<TextView>(R.id.stoptime_arrival)?.text = formatter.formatTime(connection.arrival, false, cancelled)
        val sections = connection.sections
        val first = sections.firstOrNull()?.takeIf { it.type == SectionType.WALK }
        val last = sections.lastOrNull()?.takeIf { it.type == SectionType.WALK && sections.size > 1 }
        fun text(section: Section?): String? = section?.let {
            StringUtils.getConSectionHeaderText(context, it) + if (addDeparture) " " + context.getString(R.string.haf_kids_departure_from, it.departure.location.name) else ""
        }
        ViewUtils.setTextAndVisibility(view.findViewById(R.id.text_connection_walk_infos_start), text(first).takeIf { walkInfoVisible })
        ViewUtils.setTextAndVisibility(view.findViewById(R.id.text_connection_walk_infos_end), text(last).takeIf { walkInfoVisible })
    }
}

/** The icon of a text direction arrow, as a span. */
class DirectionIconSpan(resId: Int, context: Context) : ImageSpan(context, resId)

/** Writes its text into a spannable. */
interface SpannableWriter {
    fun writeTo(builder: SpannableStringBuilder)
}

/** The heading of a section (its line, or the walk). */
class ProductHeaderFormatter(private val context: Context, private val section: Section) : SpannableWriter {
    override fun writeTo(builder: SpannableStringBuilder) {
        builder.append(StringUtils.getConSectionHeaderText(context, section))
    }
}

/** Helps a product line view with its texts. */
class ViewHelper(val context: Context)

object ViewLifecycleHelper {
    /** The lifecycle owner of the view's tree; null while it is detached. */
    @JvmStatic
    fun findLifecycleOwner(view: View): LifecycleOwner? = view.findViewTreeLifecycleOwner()
}

/** The height profile of a walk or bike section: a web page of the server; none is offered here. */
class HeightProfileModel(val section: Section) {
    fun getUrl(): String? = null
}

class HeightProfileWebViewClient(private val view: ProductLineView, private val context: Context) : WebViewClient() {
    override fun onPageFinished(webView: WebView, url: String?) {
        ViewUtils.setVisible(view.findViewById(R.id.progress_height_profile), false)
    }
}

class HeightProfileChromeClient : WebChromeClient()

/** Starts the search from the product line's section on. */
class PartialSearchClickListener(private val view: ProductLineView) : View.OnClickListener {
    override fun onClick(v: View) {
        (view.getTag(R.id.tag_partial_search) as? ConnectionSection.PartialSearchHandler)?.search()
    }
}

/** The walk preview map's data came: the preview shows. */
class PreviewMapEventObserver(private val view: ProductLineView) : (Connection) -> Unit {
    override fun invoke(connection: Connection) {
        view.updatePreviewMap()
    }
}

/** The preview map drew its connection. */
class PreviewMapCallback(private val view: ProductLineView, private val model: MapViewModel) : (Connection) -> Unit {
    override fun invoke(connection: Connection) {
        model.setSelectedConnection(connection)
    }
}

/** The actions of a preview map: none. */
class MapActionCallback

/** The map screen under the name that the product line's preview builds it by. */
typealias ArgumentBuilder = MapScreen

typealias FragmentStatePagerAdapter = androidx.viewpager2.adapter.FragmentStateAdapter
