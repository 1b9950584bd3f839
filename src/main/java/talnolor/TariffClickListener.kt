/*
 * Wraps each of three click behaviours in a closure chosen by the constructor, so one
 * OnClickListener class serves tariff entries, connection views and the details screen.
 */
package talnolor

import android.view.View
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionView

/**
 * A click on a tariff: tells an entry's listener its link, a connection view's listener the view,
 * or (the details' tariff hint) opens the tariff search between the connection's ends.
 */
class TariffClickListener private constructor(private val action: () -> Unit) : View.OnClickListener {
    /**
     * A null listener makes the click do nothing; the same holds for the connection-view form.
     */
    constructor(listener: TariffEntryView.ClickListener?, link: ExternalLink) : this({ listener?.onTariffClicked(link) })

    constructor(view: ConnectionView, listener: TariffListener?) : this({ listener?.onTariffClicked(view) })

    /**
     * The connection is read at click time; without one, nothing is tracked or opened.
     */
    constructor(screen: ConnectionDetailsScreen) : this({
        screen.getConnection()?.let { connection ->
            Webbug.trackEvent("tarifflib-pressed")
            // The filter text joins both ends' names, for example from=A&to=B.
            val filter = TariffSearchFilter("from=${connection.departure.location.name}&to=${connection.arrival.location.name}")
            NavigationUtils.getFragmentController(screen).push(de.talnolor.tariff.tariffsearch.TariffListScreen.newInstance(filter), 7)
        }
    })

    override fun onClick(view: View) = action()
}

/** Is told that a connection view's tariff button was tapped. */
fun interface TariffListener {
    fun onTariffClicked(view: ConnectionView)
}

/** The tariff link of a connection: to all its tariffs; null without tariffs. */
object TariffLinkFactory {
    /**
     * Null for a null connection or one without tariffData; otherwise the overview link carries
     * the request params.
     */
    @JvmStatic
    fun create(context: android.content.Context, connection: de.talnolor.model.Connection?, params: ConnectionRequestParams?): ExternalLink? =
        connection?.tariffData?.let { TariffFactory.createOverviewLink(context, connection).apply { setRequestParams(params) } }
}
