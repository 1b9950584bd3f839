package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R

/** The info tab of the station table overview: the station and its lines. */
class StationInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_station_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(requireParentFragment())[StationTableViewModel::class.java]
        viewModel.rootLocation.observe(viewLifecycleOwner) { station ->
            view.findViewById<TextView>(R.id.station_info_name).text = station?.name
        }
    }
}
