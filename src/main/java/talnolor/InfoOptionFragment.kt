package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.info.AppVersionInfo
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem

/** The shop's information: the app's version and the backend that it talks to, and the app info's details. */
class InfoOptionFragment : BaseTicketFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(requireContext()).apply {
                id = R.id.tickeos_info_text
                text = getString(R.string.eos_ms_text_info, AppVersionInfo.getVersionName(requireContext()),
                    BackendManager.getActiveBackend().getDisplayName())
            })
            addView(EosUiListItem(requireContext()).apply {
                id = R.id.tickeos_info_app_info
                headlineText = getString(R.string.eos_ms_tickeos_info_headline_version)
                setOnClickListener { showFragment(AppInfoFragment(), "AppInfoFragment") }
            })
        }
}
