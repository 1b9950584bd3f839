package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.info.AppVersionInfo
import de.rendavia.mticket.session.SessionManager
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem
import kotlinx.coroutines.launch

/**
 * The shop's information: the app's version and the backend that it talks to, the app info, and for
 * a signed-in customer the account's ticket users, the logout and the account's deletion.
 */
class InfoOptionFragment : BaseTicketFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(requireContext()).apply {
                id = R.id.tickeos_info_text
                text = getString(R.string.eos_ms_text_info, AppVersionInfo.getVersionName(requireContext()),
                    BackendManager.getActiveBackend().getDisplayName())
            })
            addView(option(R.id.tickeos_info_app_info, R.string.eos_ms_tickeos_info_headline_version) {
                showFragment(AppInfoFragment(), "AppInfoFragment")
            })
            if (SessionManager.isLoggedIn(requireContext())) {
                addView(option(R.id.tickeos_info_ticket_users, R.string.eos_ms_menu_ticket_users) {
                    showFragment(TicketUserListFragment(), "TicketUserListFragment")
                })
                addView(option(R.id.tickeos_info_logout, R.string.eos_ms_menu_logout) {
                    ServiceAccess.getService(requireContext()).getShopSession().logout { getEosFragmentManager().resetToRoot() }
                })
                addView(option(R.id.tickeos_info_delete_account, R.string.eos_ms_menu_delete_account) { confirmDeleteAccount() })
                val authorization = TickeosAuthorizationAction()
                if (ContentLoader(requireContext()).getRepository().getTickets().any(authorization::isAvailable)) {
                    addView(option(R.id.tickeos_info_link_entitlement, R.string.eos_ms_menu_link_entitlement) {
                        authorization.perform(this@InfoOptionFragment)
                    })
                }
            }
        }

    private fun option(id: Int, title: Int, open: () -> Unit) = EosUiListItem(requireContext()).apply {
        this.id = id
        headlineText = getString(title)
        setOnClickListener { open() }
    }

    private fun confirmDeleteAccount() {
        val session = ServiceAccess.getService(requireContext()).getShopSession()
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.eos_ms_text_delete_account, session.lastUsername()))
            .setPositiveButton(R.string.eos_ms_button_delete) { _, _ -> deleteAccount(session) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Deletes the account at the backend; once it is gone, the app logs out as a logout does. */
    private fun deleteAccount(session: MobileShopSession) = lifecycleScope.launch {
        val context = requireContext().applicationContext
        val result = runCatching { ServiceAccess.getService(context).getAccountDeletion().deleteAccount() }
        if (result.getOrNull()?.code != 200) {
            result.exceptionOrNull()?.let { ErrorLogger.logError("InfoOptionFragment", it) }
            Toast.makeText(context, R.string.eos_ms_text_account_not_deleted, Toast.LENGTH_LONG).show()
            return@launch
        }
        session.localLogout.get().perform()
        session.resetSession()
        LogoutNotifyCoroutine({ Toast.makeText(context, R.string.eos_ms_text_account_deleted, Toast.LENGTH_LONG).show() }, session)
            .invokeSuspend()
        getEosFragmentManager().resetToRoot()
    }
}
