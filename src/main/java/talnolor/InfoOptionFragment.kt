package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.info.AppVersionInfo
import de.tickeos.mobile.android.R

/** The shop's information: the app's version and the backend that it talks to. */
class InfoOptionFragment : BaseTicketFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            id = R.id.tickeos_info_text
            text = getString(R.string.eos_ms_text_info, AppVersionInfo.getVersionName(requireContext()),
                BackendManager.getActiveBackend().getDisplayName())
        }
}
