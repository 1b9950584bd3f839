/*
 * Holds two screens of tariffs, both reading their input from the arguments bundle. The web view
 * screen takes its title from the tariff definition's name and loads the URL argument. The list
 * screen fills one vertical list from whichever inputs are present. A connection is rebuilt off
 * the main thread when it has no sections and turned into fare sets by TariffFactory. An info box
 * becomes a fare set with one fare, and a location only sets the title.
 */
package de.talnolor.tariff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.model.Connection
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.getLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.BaseScreen
import talnolor.JsonBundles
import talnolor.JsonFormats
import talnolor.ParserContext
import talnolor.TariffFactory
import talnolor.TariffRequestParams
import talnolor.TripSearchService

/** A tariff's information page in a web view (EXTRA_URL_WEBVIEW), with the tariff it tells of (EXTRA_TARIFF_DEF). */
class TariffInfoWebviewScreen : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // The title is set only when the definition parcel is present and decodes with a name;
        // otherwise the screen keeps its title.
        BundleCompat.getParcelable(args, EXTRA_TARIFF_DEF, JsonParcel::class.java)?.decode(TariffDefinition.serializer())?.name?.let { setTitle(it) }
        // A missing URL argument becomes an empty string, so loadUrl is never handed null.
        return WebView(requireContext()).apply { loadUrl(args.getString(EXTRA_URL_WEBVIEW).orEmpty()) }
    }

    companion object {
        const val EXTRA_URL_WEBVIEW = "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_URL_WEBVIEW"
        const val EXTRA_TARIFF_DEF = "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_TARIFF_DEF"
    }
}

/**
 * The tariffs of a connection (EXTRA_CONNECTION, rebuilt from its context when it comes without
 * sections), of a location (EXTRA_LOCATION) or of a tariff info box (EXTRA_TRF_INFO_BOX), as a
 * list of fare sets and their fares.
 */
class TariffListScreen : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val args = requireArguments()
        val json = JsonFormats.of(requireActivity())
        JsonBundles.getJson(args, EXTRA_CONNECTION, json, Connection.serializer())?.let { connection ->
            viewLifecycleOwner.lifecycleScope.launch {
                val full = if (connection.sections.isEmpty() && connection.reconstructionContext != null) {
                    // The rebuild runs on the IO dispatcher. Any exception is caught and gives
                    // null, which leads to an empty list rather than a crash.
                    runCatching { withContext(Dispatchers.IO) { TripSearchService(ParserContext.create(requireContext())).reconstruct(connection.reconstructionContext) } }.getOrNull()
                } else connection
                // A null connection or a null tariff list yields no groups.
                showGroups(list, full?.let { TariffFactory.createTariffList(requireContext(), it.tariffData, it) }?.tariffGroups.orEmpty())
            }
        }
        // The box becomes one fare set named after the box, holding one fare built from the box's
        // fields and no links.
        JsonBundles.getJson(args, EXTRA_TRF_INFO_BOX, json, TariffInfoBox.serializer())?.let { box ->
            showGroups(list, listOf(TariffGroup(box.name, listOf(TariffGroupEntry(TariffFare(box.name, box.price, box.currency, box.note, box.ticketName, box.ticketPrice, box.ticketCurrency))))))
        }
        args.getLocation(EXTRA_LOCATION)?.let { setTitle(it.name.orEmpty()) }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    private fun showGroups(list: LinearLayout, groups: List<TariffGroup>) {
        // Each call clears the list first, so when both a connection and an info box are given,
        // only the call that runs last shows.
        list.removeAllViews()
        for (group in groups) {
            list.addView(TextView(list.context).apply { text = group.name })
            for (entry in group.definitions) {
                list.addView(TextView(list.context).apply {
                    // One row per fare: the fare string filled with the fare name and ticket name,
                    // then two spaces, then the price, or nothing when the price is missing.
                    text = getString(R.string.haf_tariff_fare, entry.fare?.name, entry.fare?.ticketName) + "  " + entry.fare?.price.orEmpty()
                })
            }
        }
    }

    companion object {
        const val EXTRA_CONNECTION = "de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION"
        const val EXTRA_LOCATION = "de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION"
        const val EXTRA_TRF_INFO_BOX = "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX"
    }
}

