/*
 * Runs a login flow for one server, either in an external browser or in this fragment's embedded
 * web view, and returns the authorization result to the hosting activity. The server comes from
 * the view model's selectedServerUrl flow, and only its first emission starts the flow. Redirect
 * and browser results go to the view model. The view model answers through event flows collected
 * while resumed: authorize events set the result and close, personal-data events load another
 * page, error events show a dialog, and the loading flow drives a progress dialog. Each event's
 * content is cleared as it is taken, so that event object is acted on only once.
 */
package talnolor

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rendavia.mobility.common.browser.BrowserResultContract
import de.tickeos.mobile.android.R
import java.net.URI
import javax.inject.Inject
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

class TConnectBrowserFragment : BaseBrowserFragment {

    companion object {
        /**
         * Argument key for the server id stored by the secondary constructor; the class-name
         * prefix keeps it distinct from other bundle keys.
         */
        val SERVER_ID = TConnectBrowserFragment::class.java.name + ".SERVER_ID"

        val REQUEST_CODE = TConnectBrowserFragment::class.java.name + ".REQUEST_CODE"

        val ERROR = TConnectBrowserFragment::class.java.name + ".ERROR"
        val ERROR_MESSAGE = TConnectBrowserFragment::class.java.name + ".ERROR_MESSAGE"
    }

    @Inject
    lateinit var viewModelFactory: InjectingViewModelFactory.Factory

    internal val viewModel by viewModels<TConnectBrowserViewModel> {
        viewModelFactory
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created; a null uri from the browser closes the fragment in
     * onBrowserResult.
     */
    private val browserLauncher = registerForActivityResult(BrowserResultContract) { uri ->
        onBrowserResult(uri)
    }

    constructor()

    /**
     * The id goes into the arguments bundle rather than a field, so it survives recreation, which
     * uses the no-argument constructor.
     */
    constructor(serverId: String) {
        getOrCreateArguments().putString(SERVER_ID, serverId)
    }

    override val headlineText: String
        get() {
            return getString(R.string.eos_ms_headline_login)
        }

    override val topBarModel: TopBarModel?
        get() {
            return null
        }

    /**
     * Back ends the whole flow, which may also finish the shop (see finishFlow).
     */
    override fun onBackPressed() {
        finishFlow()
    }

    override val isFullscreen: Boolean
        get() {
            return false
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens here so viewModelFactory is set before viewModel is first read in
        // onCreate or onViewCreated.
        ServiceAccess.getService(context).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observe events
        lifecycleScope.launch {
            // Each collector below is cancelled when the fragment drops below RESUMED and
            // restarted on resume, so no result or dialog is handled while paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.authorizeEvents.collect { event ->
                        if (event.isPending()) {
                            // Taking the content and nulling it before acting keeps this event
                            // object from being handled again if it is seen on a later collection.
                            val result = event.content!!
                            event.content = null

                            // Deliver result
                            setResult(Activity.RESULT_OK, result.intent)

                            // Close
                            closeFragment()
                        }
                    }
                }
                launch {
                    viewModel.personalDataEvents.collect { event ->
                        if (event.isPending()) {
                            val personalDataMissingEvent = event.content!!
                            event.content = null
                            val server = personalDataMissingEvent.tConnectServer
                            // Without a personal-data page the event is consumed and nothing else
                            // happens.
                            if (server.personalDataUri != null) {
                                // The client is swapped before loading so the new page's redirects
                                // hit the personal-data callbacks instead of the login ones.
                                webView?.webViewClient =
                                    createWebViewClient(server, personalDataMissingEvent)
                                webView?.loadUrl(server.personalDataUri!!, getRequestHeaders())
                            }
                        }
                    }
                }
                launch {
                    viewModel.errorEvents.collect { event ->
                        if (event.isPending()) {
                            val error = event.content!!
                            event.content = null
                            val builder = when (error) {
                                is TConnectBrowserViewModel.ErrorEvent.ThrowableEvent ->
                                    DialogUtils.createErrorDialog(requireContext(), error.throwable)
                                is TConnectBrowserViewModel.ErrorEvent.MessageEvent ->
                                    DialogUtils.createMessageDialog(
                                        requireContext(),
                                        error.message.resolve(requireContext()),
                                    )
                            }
                            // Its button ends the login flow.
                            builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), DialogClickListener(this@TConnectBrowserFragment))
                            // Any dismissal, through the OK button or otherwise, closes the
                            // fragment.
                            builder.setOnDismissListener { closeFragment() }
                            builder.show()
                        }
                    }
                }
                launch {
                    var progressDialog: AlertDialog? = null
                    // Do not leave the dialog behind when observing stops
                    coroutineContext.job.invokeOnCompletion { progressDialog?.dismiss() }
                    viewModel.loading.collect { visible ->
                        if (visible) {
                            // Dismissing first means two true values in a row leave one dialog
                            // showing, not two stacked.
                            progressDialog?.dismiss()
                            val dialog = createProgressDialog(
                                requireContext(),
                                getString(R.string.eos_ms_dialog_progress_wait_title),
                            )
                            progressDialog = dialog
                            dialog.show()
                        } else {
                            progressDialog?.dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Local to this view, so a recreated view starts over. Re-collection after STOPPED→STARTED
        // or a later server emission does not relaunch the login.
        var doneInitialState = false

        // Observe selected server
        viewLifecycleOwner.lifecycleScope.launch {
            val lifeCycle = this@TConnectBrowserFragment.viewLifecycleOwner
            lifeCycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.selectedServerUrl.collect { server ->
                        if (!doneInitialState) {
                            doneInitialState = true
                            // An external browser returns through browserLauncher; the web view
                            // returns through the redirect callbacks of createWebViewClient.
                            if (server.useBrowser) {
                                browserLauncher.launch(server.authUri)
                            } else {
                                webView!!.webViewClient = createWebViewClient(server, null)
                                webView!!.loadUrl(server.authUri.toString(), getRequestHeaders())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun finishFlow() {
        // back to the previous fragment
        closeFragment()
        // Example: login required, anonymous use not allowed and loading still true. The fragment
        // closes and the whole shop is finished too. If any of these three is false, only the
        // fragment closes.
        if (!SdkSettings.getInstance().isLoginOptional() &&
            !SdkSettings.getInstance().isAnonymousUseAllowed() &&
            viewModel.loading.value
        ) {
            ShopNavigator.getInstance().finishShop()
        }
    }

    private fun createWebViewClient(
        server: TConnectServer,
        personalDataMissingEvent: TConnectBrowserViewModel.PersonalDataMissingEvent?,
    ): RedirectWebViewClient {
        // Personal-data mode registers only its done and cancel URIs; login mode registers doneUri
        // plus an optional registration URI. Null or empty URIs are skipped. If two URIs are
        // equal, the later put replaces the earlier callback, e.g. registrationDoneUri equal to
        // doneUri makes registration win.
        val callbacks = LinkedHashMap<String, Callback>()
        if (personalDataMissingEvent != null) {
            // Redirect URIs
            if (!server.personalDataDoneUri.isNullOrEmpty()) {
                callbacks[server.personalDataDoneUri!!] =
                    Callback { uri ->
                        onPersonalDataUri(
                            uri!!,
                            personalDataMissingEvent,
                        )
                    }
            }
            if (!server.personalDataCancelUri.isNullOrEmpty()) {
                callbacks[server.personalDataCancelUri!!] =
                    Callback { onPersonalDataCancel() }
            }
        } else {
            // Redirect URIs
            callbacks[server.doneUri.toString()] = Callback { uri -> onBrowserResult(uri) }
            if (!server.registrationDoneUri.isNullOrEmpty()) {
                callbacks[server.registrationDoneUri!!] =
                    Callback { onRegistrationDone() }
            }
        }

        val context = requireContext()
        val urls = callbacks.toMap()
        val client = RedirectWebViewClient(context) { finishFlow() }
        // String keys are converted with UriUtils.toUri so the client matches redirects against
        // Uri values.
        client.redirectCallbacks = urls.map { (url, callback) -> Pair(UriUtils.toUri(url), callback) }.toMap()
        // The fragment itself serves as the client's progress indicator and navigation controls.
        client.progressIndicator = this
        client.navigationControls = this
        return client
    }

    private fun onPersonalDataUri(
        uri: Uri,
        personalDataMissingEvent: TConnectBrowserViewModel.PersonalDataMissingEvent,
    ) {
        // Forward to ViewModel to continue with the completed personal data
        UriChangeListener(this, personalDataMissingEvent).onUri(URI(uri.toString()))
    }

    private fun onPersonalDataCancel() {
        // Stop here
        finishFlow()
    }

    private fun onRegistrationDone() {
        // Stop here
        finishFlow()
    }

    private fun createProgressDialog(context: Context, message: String): AlertDialog {
        // Build dialog
        val builder = MaterialAlertDialogBuilder(context).setCancelable(false)
        val layout = LayoutInflater.from(context).inflate(R.layout.eos_ms_dialog_progress, null)
        builder.setView(layout)
        layout.findViewById<TextView>(R.id.eos_ms_dialog_progress_text).text = message
        return builder.create()
    }

    private fun onBrowserResult(uri: Uri?) {
        // Validate
        if (uri == null) {
            // Stop here
            closeFragment()
            return
        }

        // Forward to ViewModel without the query parameters
        val withoutParams = uri.buildUpon().clearQuery().build().toString()
        viewModel.onAuthorizeDone(uri, withoutParams)
    }
}
