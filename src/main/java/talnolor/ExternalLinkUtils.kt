/*
 * Turns tariff external content into an ExternalLink and then opens that link in the way its type
 * requires. buildExternalLink decodes an entry's Base64 data and picks a link type from the
 * content type, the enabled ticketing connectors and the configured provider URLs. When an entry
 * can't be used, it recurses on a copy of the content list with the head entry removed. openLink
 * may first show a TariffDetailsFragment on next-gen UIs; otherwise it dispatches on the link
 * type's ordinal to a web view, a browser, another app, a ticketing connector, a tariff screen or
 * a background search. Most branches log a tracking event when a journey is given, and they leave
 * a product list through showScreen or fc.goBack before navigating.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Pair
import android.webkit.JavascriptInterface
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.model.Connection
import de.talnolor.model.ExternalContent
import de.talnolor.model.ExternalContentEntry
import de.talnolor.model.Location
import de.talnolor.model.TariffDataModel
import de.talnolor.net.UrlFactory
import de.talnolor.tariff.AboActivity
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffDefinition
import de.talnolor.tariff.TariffInfoBox
import de.talnolor.tariff.TariffInfoWebviewScreen
import de.talnolor.tariff.TariffListScreen
import de.talnolor.tariff.TariffTicketDefinition
import de.talnolor.tariff.tariffsearch.TariffListScreen as TariffSearchListScreen
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.web.WebTicketing
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.IntentUtils
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.putLocation
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Helpers to build and open external tariff links.
 */
object ExternalLinkUtils {
    /**
     * Builds an [ExternalLink] from the primary content of the given external content.
     *
     * @return An [ExternalLink] defining, for instance, the link type and content to be opened on a tariff tap
     */
    @JvmStatic
    fun createExternalLink(connection: ExternalContent?, tariffData: TariffDataModel?): ExternalLink {
        // A null content or a missing primary entry yields an empty ExternalLink rather than null,
        // so callers always get a link object back.
        if (connection?.primaryContent == null) return ExternalLink()
        return buildExternalLink(requireNotNull(connection.primaryContent), connection, tariffData)
    }

    /**
     * Builds the link for one content entry; falls back to the next entry if this one can't be used.
     */
    @JvmStatic
    fun buildExternalLink(
        connection: ExternalContentEntry,
        connStorage: ExternalContent,
        tariffData: TariffDataModel?
    ): ExternalLink {
        var decodedContent: String
        // Any exception while decoding, such as malformed Base64, becomes an empty string, so a
        // bad entry still produces a link with empty content instead of throwing.
        decodedContent = try {
            String(Base64.decode(connection.data, Base64.DEFAULT))
        } catch (e: Exception) {
            ""
        }
        val contentType = connection.type

        // Library types and TARIFF_LIBRARY only return from this block when a ticketing connector
        // can take them; otherwise control falls through to the fallback at the end, which tries
        // the next entry.
        if (contentType.isLibraryType() || contentType == TariffContentType.TARIFF_LIBRARY) {
            // EOS is preferred. The LIB branch is only tried when EOS is off or no tariff data is
            // given. If EOS is on but the connector or the mapped product is missing, the LIB
            // branch is skipped and the fallback runs.
            if (Ticketing.isEnabled(Ticketing.Type.EOS) && tariffData != null) {
                val connector: TicketEosConnector? = Ticketing.getConnector(TicketEosConnector::class.java)
                val productData: TariffProductDataModel? = TariffResultMapper.fromTariffData(
                    tariffData,
                    decodedContent,
                    contentType
                )
                if (connector != null && productData != null) {
                    // Library subtypes keep their own type, while plain TARIFF_LIBRARY is
                    // relabelled TARIFF_EOS.
                    val eosContentType =
                        if (contentType.isLibraryType()) contentType else TariffContentType.TARIFF_EOS
                    val link = ExternalLink(
                        connStorage.title,
                        connStorage.subtitle,
                        eosContentType,
                        decodedContent
                    )
                    link.provider = connStorage.provider
                    // The ticket definition pairs the mapped product with the tariff's
                    // reconstruction key; openLink reads tariffProductData back from this
                    // definition before it shows a product or opens AboActivity.
                    link.tariffTicketDefinition = TariffTicketDefinition(
                        tariffProductData = productData,
                        reconstructionKey = tariffData.reconstructionKey
                    )
                    return link
                }
            } else if (Ticketing.isEnabled(Ticketing.Type.LIB) && Ticketing.getConnector(TicketLibraryConnector::class.java) != null) {
                if (TicketLibraryConnector.Provider.BYTEMARK == TicketLibraryConnector.Provider.BYTEMARK) {
                    // Library content that reaches this point becomes a TARIFF_BYTEMARK link
                    // carrying the decoded content, with no ticket definition or provider
                    // attached.
                    return ExternalLink(
                        connStorage.title,
                        connStorage.subtitle,
                        TariffContentType.TARIFF_BYTEMARK,
                        decodedContent
                    )
                }
            }
        } else if (contentType == TariffContentType.TARIFF_WEBVIEW && (WebTicketing.isEnabled() || PreferenceStore.instance.providerUrls
                .containsKey(connStorage.provider))
        ) {
            // Web view tariffs are used when web ticketing is on or the provider has an entry in
            // the stored provider URLs; the reconstruction key is null when no tariff data was
            // passed.
            return ExternalLink(
                connStorage.title,
                connStorage.subtitle,
                contentType,
                decodedContent,
                connStorage.provider,
                tariffData?.reconstructionKey
            )
        } else if (contentType == TariffContentType.URL_INTER_APP) {
            val link = ExternalLink(
                connStorage.title,
                connStorage.subtitle,
                contentType,
                decodedContent,
                connStorage.provider
            )
            // The method works on a fresh ArrayList of the contents rather than on
            // connStorage.contents itself, and removes entries only from that list.
            val filteredStorage: ExternalContent = ExternalContent.withContents(connStorage, ArrayList(connStorage.contents))
            val tariffCons = filteredStorage.contents
            if (tariffCons.size > 0) {
                // The first remaining entry is built recursively as urlAppAlternativeExternalLink,
                // which openUrl opens when neither an app nor a browser handles the URL. Example:
                // remaining contents [A, B] yield an alternative built from A, with B still
                // available as A's own fallback.
                link.urlAppAlternativeExternalLink = buildExternalLink(
                    tariffCons.removeAt(0),
                    filteredStorage,
                    tariffData
                )
            }
            return link
        } else if (connection.type == TariffContentType.URL_EXTERNAL ||
            connection.type == TariffContentType.URL_UNIVERSAL ||
            connection.type == TariffContentType.URL_INTERNAL_EMBEDDED ||
            connection.type == TariffContentType.URL_INTERNAL_OVERLAY ||
            connection.type == TariffContentType.URL_INTERNAL ||
            connection.type == TariffContentType.APP_CONTEXT ||
            connection.type == TariffContentType.POST_REQUEST ||
            (connection.type == TariffContentType.UNDEFINED && connStorage.contents.isEmpty())
        ) {
            // These types need no extra checks and are copied straight into the link. UNDEFINED is
            // only accepted when there are no further entries; otherwise the fallback below tries
            // the next entry instead.
            return ExternalLink(
                connStorage.title,
                connStorage.subtitle,
                connection.type,
                decodedContent,
                connStorage.provider
            )
        }

        // Fallback: the next entry is tried against a copy with that entry removed, so each level
        // of recursion drops one entry, and an empty ExternalLink is returned once no entries are
        // left.
        if (connStorage.contents.size > 0) {
            val filteredStorage: ExternalContent = ExternalContent.withContents(connStorage, ArrayList(connStorage.contents))
            val alternativeConnection = filteredStorage.contents.removeAt(0)
            return buildExternalLink(alternativeConnection, filteredStorage, tariffData)

        } else {
            return ExternalLink()
        }
    }

    /**
     * Whether the given content type is one of the supported link types.
     *
     * @param type The type
     */
    @JvmStatic
    fun isInAppLinkType(type: TariffContentType): Boolean {
        // The types are listed explicitly, so a newly added TariffContentType only counts here
        // once it is added to this list; isLibraryType() covers the library variants.
        return type.isLibraryType()
                || type == TariffContentType.TARIFF_WEBVIEW
                || type == TariffContentType.TARIFF_BYTEMARK
                || type == TariffContentType.URL_EXTERNAL
                || type == TariffContentType.URL_INTER_APP
                || type == TariffContentType.URL_INTERNAL
                || type == TariffContentType.URL_INTERNAL_OVERLAY
                || type == TariffContentType.URL_UNIVERSAL
                || type == TariffContentType.URL_INTERNAL_EMBEDDED
                || type == TariffContentType.APP_CONTEXT
                || type == TariffContentType.TARIFF_XBOOK
                || type == TariffContentType.POST_REQUEST

    }

    /**
     * Open an external link
     * @param activity The activity used to get a context and to start intents
     * @param link The external link
     * @return True, if the link was handled, false otherwise
     */
    @JvmStatic
    fun openExternalLink(
        activity: Activity,
        link: ExternalLink,
        fc: FragmentController,
        journey: String?
    ): Boolean {
        // Delegates with requestViewId 7 and isProductList false. With that id, the direct
        // tariff-search branch in openLink passes false for its info-message flags.
        return openLink(activity, link, fc, journey, 7, false)
    }

    /**
     * Open a link depending on its content type
     *
     * @return whether the link successfully opened or not
     */
    @JvmStatic
    fun openLink(
        activity: Activity,
        link: ExternalLink,
        fc: FragmentController,
        journey: String?,
        requestViewId: Int,
        isProductList: Boolean
    ): Boolean {
        // On next-gen UIs, links whose content names the overview screen or the info-box-group
        // screen open a TariffDetailsFragment. Any other content, or an overview link with neither
        // a connection nor an info box, continues to the type-based dispatch below.
        if (AppUtils.isNextGen(activity)) {
            // The cast throws ClassCastException if a next-gen activity is not a BaseActivity.
            val activity = activity as BaseActivity
            val connection: Connection? = link.connection
            val tariffInfoBox: TariffInfoBox? = link.tariffInfoBox
            val content: String? = link.content
            val fragmentArgs: Bundle? = run {
                // A connection takes precedence over an info box. Only the connection path sets
                // isInfoBoxGroups to false; the info-box path leaves it unset.
                if (content == "TariffOverviewScreen") {
                    if (connection != null) {
                        Bundle().apply {
                            ConnectionBundles.putConnection(this, activity, "connection", connection)
                            putBoolean("isInfoBoxGroups", false)
                        }
                    } else if (tariffInfoBox != null) {
                        Bundle().apply {
                            JsonBundles.putJson(
                                this,
                                "tariffInfoBoxes",
                                JsonFormats.of(activity),
                                tariffInfoBox,
                                TariffInfoBox.serializer()
                            )
                        }
                    } else null
                } else if (content == "TariffInfoBoxGroupScreen") {
                    Bundle().apply {
                        ConnectionBundles.putConnection(this, activity, "connection", link.connection)
                        putBoolean("isInfoBoxGroups", true)
                    }
                } else {
                    null
                }
            }

            val fragment: TariffDetailsFragment? = when {
                fragmentArgs != null -> {
                    TariffDetailsFragment().apply {
                        this.arguments = fragmentArgs
                    }
                }

                else -> null
            }
            if (fragment != null) {
                showScreen(fc, fragment, requestViewId, isProductList)
                return true
            }
        }
        // Dispatch uses the enum's ordinal rather than its constants, so reordering or inserting
        // TariffContentType entries changes which branch a type reaches. Each branch returns false
        // when its content or required data is missing.
        return when (link.type.ordinal) {
            1, 2 -> {
                // The label follows the actual type: URL_EXTERNAL is logged as url-external, and
                // the other type in this ordinal group as url-interapp.
                trackLinkOpen(
                    journey,
                    if (link.type == TariffContentType.URL_EXTERNAL) "url-external" else "url-interapp",
                    link.provider
                )
                // openUrl tries an app first, then a browser, then the link's alternative link,
                // and its result becomes this method's result.
                openUrl(
                    link.content,
                    activity,
                    fc,
                    link.urlAppAlternativeExternalLink,
                    journey,
                    requestViewId,
                    isProductList
                )
            }

            3, 5 -> {
                trackLinkOpen(
                    journey,
                    "url-internal" + if (link.type.ordinal == 5) "-overlay" else "",
                    link.provider
                )
                val connection: Connection? = link.connection
                // The connection's reconstruction context is given to the page through JsBridge;
                // it is null when the link has no connection.
                val connectionKey: String? = connection?.reconstructionContext
                link.content?.let {
                    val localizedUrl: String? = UrlFactory.localizeUrl(activity, it)
                    val args = Bundle()
                    args.putString("de.talnolor.framework.WebViewScreen.URL", localizedUrl)
                    args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                    args.putSerializable("de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE", JsBridge(connectionKey))
                    val screen = WebViewScreen()
                    screen.setArguments(args)
                    showScreen(fc, screen, requestViewId, isProductList)
                    return true
                }
                false
            }

            4 -> {
                trackLinkOpen(journey, "url-int-embedded", link.provider)
                val tariffData: TariffTicketDefinition? = link.tariffTicketDefinition
                // An embedded tariff page needs both a ticket definition and non-empty content.
                // The TariffDefinition built from them reaches the screen as a JSON parcel, next
                // to the URL.
                if (tariffData != null && link.content?.isNotEmpty() == true) {
                    val model = TariffDefinition(tariffData, link)
                    val tariffInfoWebviewScreen = TariffInfoWebviewScreen()
                    val args: Bundle = Bundles.of(
                        "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_URL_WEBVIEW",
                        link.content
                    )
                    args.putParcelable(
                        "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_TARIFF_DEF",
                        JsonParcel(JsonParcel.Payload.FromSerializableX(model, TariffDefinition.serializer()))
                    )
                    tariffInfoWebviewScreen.setArguments(args)
                    showScreen(fc, tariffInfoWebviewScreen, requestViewId, isProductList)
                    return true
                }
                false
            }

            6 -> {
                trackLinkOpen(journey, "url-universal", link.provider)
                link.content?.let {
                    // The product list is only left after AppUtils.viewUrl reports that the URL
                    // was opened; a null URL or a failed view returns false.
                    if (AppUtils.viewUrl(activity, it, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                        if (isProductList) fc.goBack()
                        return true
                    }
                }
                false
            }

            10, 11, 12, 13 -> {
                trackLinkOpen(journey, "library-tariff", link.provider)
                val tariffData: TariffTicketDefinition? = link.tariffTicketDefinition
                if (tariffData != null) {
                    val tariffProductData = tariffData.tariffProductData
                    // A product from the DBABOLIB provider opens AboActivity with the raw content
                    // and the current screen's tag, without using a connector;
                    // overridePendingTransition(0, 0) turns off the activity transition animation.
                    if (tariffProductData != null && "DBABOLIB" == link.provider) {
                        activity.startActivity(
                            Intent(activity, AboActivity::class.java)
                                .putExtra("TicketContent", link.content)
                                .putExtra("StackTag", fc.currentScreen.tag)
                        )
                        activity.overridePendingTransition(0, 0)
                        return true
                    } else if (Ticketing.isEnabled(Ticketing.Type.EOS) && tariffProductData != null) {
                        val ticketConnector = Ticketing.getConnector(
                            TicketEosConnector::class.java
                        )
                        if (ticketConnector != null) {
                            ticketConnector.showProduct(
                                activity,
                                EosProduct(tariffProductData),
                                false,
                                "ticket_shop"
                            )
                            if (isProductList) {
                                fc.goBack()
                            }
                            return true
                        }
                    }
                }
                false
            }

            16 -> {
                trackLinkOpen(journey, "library-tariff", link.provider)
                val bytemark = Ticketing.getConnector(
                    TicketLibraryConnector::class.java
                )
                // The branch reports success whenever a TicketLibraryConnector is registered, and
                // hands it the link content.
                bytemark?.let {
                    it.open(activity, link.content)
                    return true
                }
                false
            }

            15 -> {
                trackLinkOpen(journey, "webview-tariff", link.provider)
                val c = link.connection
                val authKey: String? = c?.tariffData?.authKey
                // A missing reconstruction key or origin becomes an empty string rather than null,
                // while authKey stays null when the connection or its tariff data is absent.
                val reconstructionKey: String? = link.tariffTicketDefinition?.reconstructionKey ?: ""
                val location: Location? = link.location
                val originId: String? = if (location != null) location.id else ""

                val serviceIdMap: Map<String, String> =
                    PreferenceStore.instance.providerUrls
                // The shop service id is the provider's entry in providerUrls if there is one,
                // else the default URL. Example: a provider mapped to S uses S, an unmapped
                // provider uses defaultUrl, and an empty or null result makes the branch return
                // false.
                var serviceId: String? = PreferenceStore.instance.defaultUrl

                if (serviceIdMap.containsKey(link.provider)) {
                    serviceId = serviceIdMap[link.provider]
                }

                if (serviceId?.isNotEmpty() == true) {
                    link.content?.let {
                        // The product list is left before the shop opens; if the content is null,
                        // nothing happens and the branch returns false.
                        if (isProductList) fc.goBack()
                        WebTicketing.openShop(
                            it,
                            reconstructionKey,
                            originId,
                            authKey,
                            link.provider,
                            fc,
                            serviceId,
                            requestViewId
                        )
                        return true
                    }
                }
                false
            }

            8 -> {
                trackLinkOpen(journey, "appcontext", link.provider)
                // App-context content names a target: the overview screen, the info-box-group
                // screen, or a filter with the TariffSearch: prefix. Any other content returns
                // false.
                if (link.content == "TariffOverviewScreen") {
                    val connection: Connection? = link.connection
                    // For the overview, the sources are tried in the order connection, location,
                    // info box. The first one present decides the screen's arguments, and if none
                    // is present the branch returns false.
                    if (connection != null) {
                        val bundle = Bundle()
                        val activity = activity as BaseActivity
                        val kSerializer1 = Connection.serializer()
                        JsonBundles.putJson(
                            bundle,
                            "de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION",
                            JsonFormats.of(activity),
                            connection,
                            kSerializer1
                        )
                        val requestParams: TariffRequestParams? = link.requestParams
                        // Request params are stored as a JSON string, or as null when the link has
                        // none.
                        bundle.putString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS", requestParams?.toJson(0))

                        val tariffListScreen = TariffListScreen()
                        tariffListScreen.arguments = bundle
                        showScreen(fc, tariffListScreen, requestViewId, isProductList)
                        return true
                    }

                    val location: Location? = link.location
                    if (location != null) {
                        val bundle = Bundle()
                        putLocation(bundle, "de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION", location)

                        val tariffListScreen = TariffListScreen()
                        tariffListScreen.arguments = bundle
                        showScreen(fc, tariffListScreen, requestViewId, isProductList)
                        return true
                    }
                    val tariffInfoBox: TariffInfoBox? = link.tariffInfoBox
                    if (tariffInfoBox != null) {
                        val bundle = Bundle()
                        val activity = activity as BaseActivity
                        val kSerializer1 = TariffInfoBox.serializer()
                        JsonBundles.putJson(
                            bundle,
                            "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX",
                            JsonFormats.of(activity),
                            tariffInfoBox,
                            kSerializer1
                        )
                        val screen = TariffListScreen()
                        screen.arguments = bundle
                        showScreen(fc, screen, requestViewId, isProductList)
                        return true
                    }
                } else if (link.content == "TariffInfoBoxGroupScreen") {
                    val connection: Connection? = link.connection
                    if (connection != null) {
                        val viewModel = TariffInfoBoxGroupViewModel()
                        val requestParams: TariffRequestParams? = link.requestParams

                        // The view model gets the connection and params at once. If the tariff
                        // isn't loaded yet but can be reloaded, loading is launched in
                        // viewModelScope, and the screen is shown without waiting for it to
                        // finish.
                        viewModel.connectionData.value = Pair(connection, requestParams)

                        if (!connection.isTariffLoaded()) {
                            val tariffData: TariffDataModel? = connection.tariffData
                            if (tariffData != null && tariffData.canReload()) {
                                viewModel.viewModelScope.launch {
                                    viewModel.loadTariffInfoBoxGroups(activity, connection, requestParams)
                                }
                            }
                        }

                        val screen = TariffInfoBoxGroupScreen()
                        screen.viewModel = viewModel
                        showScreen(fc, screen, requestViewId, isProductList)
                        return true
                    }

                } else if (link.content?.startsWith("TariffSearch:") == true) {
                    // The filter string is the content after the 13-character TariffSearch:
                    // prefix; the startsWith check above guarantees the content is non-null.
                    val tariffSearchFilterDecoded = TariffSearchFilter(link.content!!.substring(13))
                    // There are three cases. An incomplete direct filter shows an error toast and
                    // fails. A complete direct filter runs the search at once. Any other filter
                    // opens the tariff search list screen, with the filter stored as a JSON
                    // parcel.
                    if (tariffSearchFilterDecoded.isDirect() && !tariffSearchFilterDecoded.isComplete()) {
                        UiUtils.showToast(
                            activity,
                            activity.getString(R.string.haf_error_caption),
                            1
                        )
                        return false
                    } else if (tariffSearchFilterDecoded.isDirect()) {
                        if (isProductList) fc.goBack()

                        // infoMessage is false only for requestViewId 7, the value
                        // openExternalLink passes, and it is used for two of the callback's flags.
                        val infoMessage = requestViewId != 7
                        val request = TariffSearchRequest(tariffSearchFilterDecoded.requestString)
                        val mapView = TariffSearchCallback(
                            activity,
                            fc,
                            infoMessage,
                            null,
                            infoMessage
                        )

                        val queryAsyncTask = TariffSearchTask(
                            request,
                            tariffSearchFilterDecoded,
                            mapView
                        )
                        // The task runs on a plain Thread, so the method returns true before the
                        // search finishes.
                        Thread(queryAsyncTask).start()
                        return true
                    } else {
                        val args = Bundle()
                        val kSerializer = TariffSearchFilter.serializer()
                        args.putParcelable(
                            "de.talnolor.tariff.tariffsearch.TariffListScreen.EXTRA_FILTER_STRING",
                            JsonParcel(
                                JsonParcel.Payload.FromSerializableX(
                                    tariffSearchFilterDecoded,
                                    kSerializer
                                )
                            )
                        )

                        val producListScreen = TariffSearchListScreen()
                        producListScreen.arguments = args
                        showScreen(fc, producListScreen, requestViewId, isProductList)
                        return true
                    }
                }
                false
            }

            18 -> {
                try {
                    // The content must be a JSON object holding a url and an optional body.
                    // Invalid JSON is caught and, like an empty url, yields false; tracking
                    // happens only once a url is present. Example: {"url":"u","body":"b"} opens a
                    // web view for the localized u, with b as POST_DATA.
                    val postData: JSONObject = JSONObject(link.content)
                    val url = postData.optString("url")
                    val body = postData.optString("body", "")
                    if (!TextUtils.isEmpty(url)) {
                        trackLinkOpen(journey, "post-request", link.provider)
                        val localizedUrl = UrlFactory.localizeUrl(activity, url)
                        val args = Bundle()
                        args.putString("de.talnolor.framework.WebViewScreen.URL", localizedUrl)
                        args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                        args.putString("de.talnolor.framework.WebViewScreen.POST_DATA", body)
                        val screen = WebViewScreen()
                        screen.setArguments(args)
                        showScreen(fc, screen, requestViewId, isProductList)
                        return true
                    }
                } catch (e: JSONException) {
                }
                false
            }

            else -> false
        }
    }

    /**
     * The order is: an app by id, then a browser intent, then the alternative link through
     * openLink, which may itself reach openUrl again for a nested alternative. A null url returns
     * false without trying the alternative.
     */
    private fun openUrl(
        url: String?,
        activity: Activity,
        fc: FragmentController,
        fallbackUrlLink: ExternalLink?,
        journey: String?,
        requestViewId: Int,
        isProductList: Boolean
    ): Boolean {
        url?.let {
            val launchedApp = IntentUtils.openAppById(activity, it, false)
            if (launchedApp) {
                // The product list is left only after an app or a browser actually opened the URL.
                if (isProductList) fc.goBack()
                return true
            }

            val opened: Boolean = AppUtils.viewUrl(activity, it, Intent.FLAG_ACTIVITY_NEW_TASK)
            if (opened) {
                if (isProductList) fc.goBack()
            } else {
                return fallbackUrlLink?.let {
                    openLink(activity, it, fc, journey, requestViewId, isProductList)
                } ?: false
            }
            return true

        }
        return false
    }

    /**
     * When the screen is opened from a product list, that list is popped first, so the new screen
     * is shown in its place rather than on top of it.
     */
    @JvmStatic
    fun showScreen(fc: FragmentController, screen: Screen, requestViewId: Int, isProductList: Boolean) {
        if (isProductList) fc.goBack()
        fc.show(screen, requestViewId)
    }

    @JvmStatic
    fun trackLinkOpen(journey: String?, linkType: String, provider: String?) {
        // Nothing is tracked without a journey; when there is no provider, the provider parameter
        // is passed as null.
        journey?.let {
            Webbug.trackEvent(
                it,
                Webbug.Parameter("type", linkType),
                provider?.let { Webbug.Parameter("provider", it) }
            )
        }
    }

    class JsBridge(@JvmField val reconstructionKey: String?) : WebViewJsInterface() {
        @JavascriptInterface
        override fun getReconstructionKey(): String? {
            return reconstructionKey
        }
    }
}
