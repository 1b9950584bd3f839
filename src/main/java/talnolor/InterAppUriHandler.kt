/*
 * Routes an inter-app link URI to an app screen: the URI host picks the action, and the query
 * parameters, parsed once, supply its inputs. handleLink maps each known host to a station board,
 * train search, map, connection search or reconstruction, menu, screen, addresses or booking
 * handler. It returns true when the link is handled, and false for unknown hosts, unmet conditions
 * or any exception. openTrainSearch turns the query into search parameters and serializes them
 * into the arguments of a date and time screen, which is then shown for the train search action.
 */
package talnolor

import android.net.Uri
import android.os.Bundle
import android.util.Log
import de.talnolor.android.BaseLinkHandler
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.model.Location
import de.talnolor.model.LocationType
import de.talnolor.model.ProductList
import de.talnolor.utils.JsonParcel
import java.util.HashMap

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
        val uriAction = uri.host
        val params = parseQueryParams(uri)
        // Any exception thrown by a branch is logged and turned into false, so the caller sees an
        // unhandled link rather than a crash.
        try {
            when (uriAction) {
                "stboard" -> {
                    handleLinkParams(params)
                    return true
                }

                "trainsearch" -> {
                    openTrainSearch(params)
                    return true
                }

                "map" -> {
                    // Whether the link counts as handled depends on showMap's own result.
                    return showMap(params)
                }

                "query" -> {
                    val method = params["method"]
                    // A missing method is treated the same as "request" and starts a connection
                    // search with the three optional arguments left null.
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
                    // The addresses screen opens if the feature is enabled or if a navigation
                    // action tagged "openid_login" exists. Otherwise the branch falls through to
                    // the final false.
                    if (MainConfig.instance.isAddressesEnabled() || NavigationActionProvider.getActionByTag(
                            "openid_login"
                        ) != null
                    ) {
                        NavigationHelper.prepare(fragmentController)
                        fragmentController.showFragment(AddressesFragment(), 7)
                        return true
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

        // Reached for unknown hosts and for "addresses" when neither condition holds.
        return false
    }

    fun openTrainSearch(params: HashMap<String, String>) {
        // A missing "input" becomes an empty name, and a missing "station" leaves the destination
        // null.
        val destinationName = params["input"] ?: ""
        val destinationString = params["station"]
        var destinationStation: Location? = null
        if (destinationString != null) {
            // The raw "station" query value is passed directly as the location string, typed as a
            // station.
            val station = Location(destinationString, LocationType.STATION)
            // Copy of the station with the flag at the eighth position set
            destinationStation = Location(
                station.name, station.type, station.lineSegment, station.code, station.provider,
                station.extId, station.id, true, station.icon, station.productMask,
                station.prodBits, station.infotexts, station.interAppUrl, station.remark, station.dataGrids,
                station.messages, station.mainMast, station.inService, station.loadFactor, station.parkingData,
                station.globalId, station.mapMarker, station.expand, station.mapMarkerContentStyleTemplateId, station.isHighlighted,
                station.isCurrentPosition, station.products, station.childLocations, station.floorInfo, station.serviceArea
            )
            // The extra data is not a constructor argument of the copy, so it is carried over separately.
            destinationStation.extraData = station.extraData
        }
        // Date and time are parsed from the same query map. The UIC filter comes from the config,
        // and a fresh product list is created.
        val taxiRequestParams = TrainSearchParams(
            destinationName, parseDate(params), parseTime(
                params
            ), destinationStation, MainConfig.instance.getString("TRAINSEARCH_UIC_FILTER"), ProductList.create()
        )
        val nextFragment = DateTimeFragment().apply {
            arguments = Bundle().apply {
                // The parameters travel as a JSON parcel under "ARG_REQUEST_PARAMS", so the
                // receiving fragment has to read that same key with the matching serializer.
                putParcelable(
                    "ARG_REQUEST_PARAMS",
                    JsonParcel(JsonParcel.Payload.FromSerializableX(taxiRequestParams, TrainSearchParams.serializer()))
                )
            }
        }
        fragmentController.showFragmentForAction(nextFragment, TrainSearch, 12)
    }
}
