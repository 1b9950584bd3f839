package talnolor

import android.net.Uri
import android.util.Log
import de.talnolor.android.BaseLinkHandler
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider

class InterAppUriHandler(ye: TalnolorBaseActivity, li: FragmentController, uri: Uri) : BaseLinkHandler(ye, li, uri) {
    override fun getSectionName(): String {
        return "journeyProducts"
    }

    /**
     * Method which gets called upon uri handling.
     * Tries to determine controller action by executing related logic.
     *
     * @return Whether action got resolved or not.
     */
    override fun handleLink(): Boolean {
        // The URI host selects the action; for example, a URI with host "stboard" opens the
        // station board.
        val uriAction = uri.host
        val params = parseQueryParams(uri)
        // Any exception thrown by a handler is logged and reported as unresolved, never propagated
        // to the caller.
        try {
            when (uriAction) {
                "stboard" -> {
                    handleLinkParams(params)
                    return true
                }

                "trainsearch" -> return openScreen("trainsearch")

                "map" -> {
                    // Unlike the station board, the map reports its own success.
                    return showMap(params)
                }

                "query" -> {
                    val method = params["method"]
                    // A query with no "method" is treated the same as an explicit "request".
                    if (method == null || method == "request") {
                        startConnectionSearch(params, null, null, null)
                        return true
                    } else if (method == "recon" || method == "storageRecon") {
                        return handleReconstruction(method, params)
                    }
                    // Any other method falls back to the station board
                    handleLinkParams(params)
                    return true
                }

                "menu" -> return openMenuItem(params["site"])
                "eos" -> return openScreen(params["screen"])
                "addresses" -> {
                    // If addresses are disabled and no "openid_login" action exists, this branch
                    // does not return and ends at the final false.
                    if (MainConfig.instance.isAddressesEnabled() || NavigationActionProvider.getActionByTag(
                            "openid_login"
                        ) != null
                    ) {
                        return openScreen("addresses")
                    }
                }

                "myprofile" -> return openMenuItem("openid_login")
                "booking" -> return BookingLinks.handle(params, activity)
                else -> {}
            }
        } catch (e: Exception) {
            Log.e("InterAppParser", "Error while parsing Uri", e)
            return false
        }

        // Reached for unknown hosts and for branches that did not return.
        return false
    }
}
