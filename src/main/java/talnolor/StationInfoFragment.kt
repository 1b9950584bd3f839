/*
 * Shows a station's details in the info tab of the station table overview. It takes the station
 * from the view model that the parent overview fragment owns. Whenever that station changes, the
 * name is set at once. The details are then fetched in a coroutine tied to the view's lifecycle,
 * so the fetch stops when the view goes away. The result fills the lines list and the content
 * template, and an IOException shows its message in the status line instead. Links tapped in the
 * template come back through openExternalContent.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.location.info.LineStatusLineView
import de.talnolor.model.Location
import de.talnolor.ui.view.ContentTemplateView
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch

/**
 * The info tab of the station table overview: the station's details from the server (LocDetails):
 * its lines with their status, and its remarks in its content template.
 */
class StationInfoFragment : Fragment(), TariffHandler {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_station_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The parent fragment scopes the view model, so this fragment must sit as a child of the
        // overview; otherwise requireParentFragment throws.
        val viewModel = ViewModelProvider(requireParentFragment())[StationTableViewModel::class.java]
        viewModel.rootLocation.observe(viewLifecycleOwner) { station ->
            station ?: return@observe
            view.findViewById<TextView>(R.id.station_info_name).text = station.name
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    show(LocationDetailsProvider.updateWithLocDetails(requireContext(), station, viewModel.client, false))
                } catch (e: java.io.IOException) {
                    ViewUtils.setTextAndVisibility(view.findViewById(R.id.station_info_status), getString(R.string.haf_station_info_error, e.message.orEmpty()))
                }
            }
        }
    }

    private fun show(location: Location) {
        val view = view ?: return
        val lines = view.findViewById<LinearLayout>(R.id.station_info_lines)
        // Clearing first keeps a second show call, for a later station, from appending a second
        // set of lines.
        lines.removeAllViews()
        location.products.orEmpty().forEach { lines.addView(LineStatusLineView(requireContext(), it, false)) }
        val details = view.findViewById<ViewGroup>(R.id.station_info_details)
        details.removeAllViews()
        val template = ContentTemplateView.create(requireActivity(), location)
        // The template shows only when bindLocation reports that it bound something, and this
        // fragment is handed in as the TariffHandler for its links.
        ViewUtils.setVisible(template, template.bindLocation(location, this))
        details.addView(template)
    }

    override fun openExternalContent(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
