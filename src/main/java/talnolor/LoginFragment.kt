/*
 * Shows a username and password login form and passes the entered credentials to
 * LoginViewModel.login. It rebuilds the form whenever the view model's state changes: plain login,
 * password confirmation, purchase, or purchase confirmation with either a PayPal button or a
 * price-labelled login button. One-shot loginResult and errors events re-enable the inputs and
 * show dialogs, and some of them post a LOGIN_RESULT_REQUEST_KEY fragment result before calling
 * navigateAfterLogin. The fragment also handles forgot-password, register and buy-unregistered
 * actions, and offers a server list in a bottom sheet. Injection in onAttach must come before
 * onCreateView reads the session. The views bound in onCreateView must exist before onViewCreated
 * calls setInputsEnabled and starts the collectors. The tracking labels and the inputsEnabled and
 * usernameAllowed flags link the state handlers to onClick and setInputsEnabled.
 */
package talnolor

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.common.PriceFormatter
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey as SharedPrefKeys
import de.rendavia.mticket.sharedprefs.PrefsUtil as SharedPrefs
import de.rendavia.mticket.tracking.TrackingManager
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiCheckbox
import eos.uptrade.ui_components.EosUiInputPassword
import eos.uptrade.ui_components.EosUiTextInput
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The fragment is itself the listener for clicks, editor actions, server selection and login
 * callbacks, so every view and helper routes back into this one instance.
 */
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener,
    ServerSelectionListener, LoginCallback {

    companion object {
        /**
         * Bundle key for the trimmed username in saved instance state; it is prefixed with the
         * class name and read back in onCreateView.
         */
        @JvmField
        val USERNAME_KEY = LoginFragment::class.java.name + ".username"
        /**
         * Bundle key for the trimmed password in saved instance state; onSaveInstanceState writes
         * it and onCreateView restores it the same way as the username.
         */
        @JvmField
        val PASSWORD_KEY = LoginFragment::class.java.name + ".password"

        /**
         * Passed to setTargetFragment when CustomerDataFragment is opened; onActivityResult
         * matches it to read the new customer's credentials.
         */
        private const val NEW_CUSTOMER_REQUEST_CODE = 30
        /**
         * Target request code for TConnectBrowserFragment; onActivityResult has no branch for it,
         * so it goes to the superclass.
         */
        private const val REQUEST_CODE_ACCOUNT_DATA = 31
    }

    /**
     * Created in onCreateView with the server recycler as its content; onServerSelected dismisses
     * it with !!, so it must not be used before onCreateView.
     */
    var tConnectBottomSheet: BottomSheetDialog? = null

    /**
     * Records the last value passed to setInputsEnabled; onViewCreated reapplies it so a recreated
     * view gets the same enabled state.
     */
    private var inputsEnabled = true

    /**
     * Set to false by the PASSWORD_CONFIRMATION and PURCHASE_CONFIRMATION states; setInputsEnabled
     * ANDs it in, so the username field stays disabled even after the other inputs are re-enabled.
     */
    private var usernameAllowed = true

    /**
     * Created in onCreateView and attached to tConnectRecycler; the tConnectServers collector
     * fills it with submitList.
     */
    lateinit var mTConnectAdapter: TConnectAdapter

    /**
     * Overrides the tracking label for the login click; when null, onClick falls back to the
     * default string resource. The confirmation states set it.
     */
    private var loginTrackingLabel: String? = null
    /**
     * Works the same way for the forgot-password click, with its own default resource.
     */
    private var forgotPasswordTrackingLabel: String? = null

    /**
     * Called by both confirmation states, where only the existing account may be used.
     */
    fun hideUnregisteredButtons() {
        mButtonBuyUnregistered.visibility = View.GONE
        mButtonRegister.visibility = View.GONE
    }

    /**
     * The window token is taken from the password field. HIDE_NOT_ALWAYS leaves the keyboard open
     * if it was forced open.
     */
    fun hideKeyboard() {
        val imm = hostActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditTextInputPassword.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Both login button variants get the same enabled value because the tConnect collector decides
     * which one is visible. Runs on every text change and from setInputsEnabled.
     */
    private fun refreshLoginButtonState() {
        val loginInputValid: Boolean = isLoginInputValid()
        mButtonLoginNative.isEnabled = loginInputValid
        mButtonLoginNativeAndTConnect.isEnabled = loginInputValid
    }

    /**
     * Checks the raw, untrimmed text. For example, a username of " " enables the button here, but
     * onClick trims it to empty and shows the field-required error instead of logging in.
     */
    fun isLoginInputValid(): Boolean {
        return !TextUtils.isEmpty(mEditTextInputPassword.editText.getText()) &&
                !TextUtils.isEmpty(mEditTextInputUsername.editText.getText())
    }

    /**
     * Injected in onAttach; onCreateView reads lastUsername from it to prefill the username.
     */
    @Inject
    lateinit var mobileShopSession: MobileShopSession

    /**
     * Injected in onAttach; supplies the last-attempt username fallback and stores the
     * skip-confirmation checkbox and ticket-sync keys.
     */
    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefsWrapper

    /**
     * Optional hook. After buy-unregistered or a successful login it is called, and then the
     * inputs are disabled again and loading is shown.
     */
    var unregisteredHandler: UnregisteredHandler? = null

    /**
     * Scoped to this fragment through ownerProducer, so each LoginFragment instance has its own
     * view model and state.
     */
    val viewModel by viewModels<LoginViewModel>(
        ownerProducer = { this },
        factoryProducer = { defaultViewModelProviderFactory })

    /**
     * inject runs before super.onAttach, so the injected fields are set before any later lifecycle
     * callback uses them.
     */
    override fun onAttach(context: Context) {
        ServiceAccess.getService(context).inject(this)
        super.onAttach(context)
    }

    /**
     * Only onTextChanged does any work. The watcher is attached to both fields, so editing either
     * one recomputes the login button state.
     */
    private val inputTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            refreshLoginButtonState()
        }

        override fun afterTextChanged(s: Editable) = Unit
    }

    /**
     * Drives the spinner on both login button variants at once, whichever is visible.
     */
    protected fun setLoading(loading: Boolean) {
        mButtonLoginNative.setLoading(loading)
        mButtonLoginNativeAndTConnect.setLoading(loading)
    }

    private lateinit var mButtonContainer: FrameLayout
    private lateinit var mEditTextInputUsername: EosUiTextInput
    private lateinit var mEditTextInputPassword: EosUiInputPassword
    private lateinit var mCheckboxSkipPurchaseConfirmation: EosUiCheckbox
    private lateinit var mButtonForgotPassword: EosUiButton
    private lateinit var mButtonLoginNative: EosUiButton
    private lateinit var mButtonLoginNativeAndTConnect: EosUiButton
    private lateinit var mButtonBuyUnregistered: EosUiButton
    private lateinit var mButtonRegister: EosUiButton
    /**
     * Nullable and only cleared from GONE. The PURCHASE_CONFIRMATION handler looks the divider up
     * again through requireView.
     */
    private var mOrRegisterDivider: View? = null
    /**
     * Set only when a PayPal button is inflated in PURCHASE_CONFIRMATION; while it is null,
     * onEditorAction and setInputsEnabled skip it.
     */
    private var mButtonPurchase: View? = null

    /**
     * Binds every view, wires listeners, builds the server bottom sheet and restores saved text.
     * The prefill happens before the watchers are attached, so the initial button state comes from
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mTConnectAdapter = TConnectAdapter(this)

        val view: View = inflater.inflate(R.layout.eos_ms_tickeos_fragment_login, container, false)
        val viewGroup: ViewGroup = view as ViewGroup

        mEditTextInputUsername = viewGroup.findViewById(R.id.tickeos_login_email_input)
        // Prefill order: the session's last username, then the stored last-attempt username, then
        // an empty string.
        mEditTextInputUsername.setText(mobileShopSession.lastUsername()
                ?: sharedPrefsWrapper.get(SharedPrefKeys.LAST_LOGIN_ATTEMPT_USERNAME, ""))
        mEditTextInputUsername.editText.addTextChangedListener(inputTextWatcher)
        mEditTextInputPassword = viewGroup.findViewById(R.id.tickeos_login_password_input)
        mEditTextInputPassword.editText.addTextChangedListener(inputTextWatcher)
        mEditTextInputPassword.editText.setOnEditorActionListener(this)
        mCheckboxSkipPurchaseConfirmation = viewGroup.findViewById(
            R.id.tickeos_skip_purchase_confirmation)

        mButtonForgotPassword = viewGroup.findViewById(R.id.tickeos_login_forgot_password_button)
        mButtonLoginNative = viewGroup.findViewById(R.id.tickeos_login_login_button)
        // This initial false is recomputed in onViewCreated, where setInputsEnabled calls
        // refreshLoginButtonState.
        mButtonLoginNative.isEnabled = false
        mButtonLoginNative.visibility = View.VISIBLE
        mButtonLoginNative.setOnClickListener(this)
        mButtonBuyUnregistered = viewGroup.findViewById(R.id.tickeos_login_buy_unregistered_button)
        mButtonBuyUnregistered.setOnClickListener(this)
        mButtonRegister = viewGroup.findViewById(R.id.tickeos_login_register_button)
        mButtonRegister.setOnClickListener(this)

        mOrRegisterDivider = viewGroup.findViewById(R.id.tickeos_login_divider)

        mButtonContainer = viewGroup.findViewById(R.id.button_container)

        mButtonLoginNativeAndTConnect = viewGroup.findViewById(
            R.id.tickeos_login_login_button_double)
        // Stays hidden until the tConnect collector sees a non-empty server list while in LOGIN
        // state with the native button visible.
        mButtonLoginNativeAndTConnect.visibility = View.GONE
        // The primary half of the double button uses this fragment as its click listener; onClick
        // gives its id the same login branch as the single button.
        val buttonCurrentEos = mButtonLoginNativeAndTConnect.findViewById<View>(
            R.id.eos_ui_button_two_primary)
        buttonCurrentEos?.setOnClickListener(this)
        tConnectBottomSheet = BottomSheetDialog(requireContext())
        // The second half of the double button gets its own listener object instead of the
        // fragment's onClick.
        mButtonLoginNativeAndTConnect.buttonTwo().setOnClickListener(TConnectButtonClickListener(this))

        mButtonForgotPassword.setOnClickListener(this)

        val sheetView = layoutInflater.inflate(
            R.layout.eos_ms_tickeos_fragment_login_tconnect_bottom_sheet, viewGroup,
            false)
        // tConnectRecycler is declared at the end of the class; setInputsEnabled toggles it later.
        tConnectRecycler = sheetView.findViewById(R.id.tconnect_recycler)
        tConnectRecycler?.setAdapter(mTConnectAdapter)
        tConnectBottomSheet!!.setContentView(sheetView)

        // Restored after the watchers are attached, so each setText recomputes the login button
        // state.
        if (savedInstanceState != null) {
            savedInstanceState.getString(USERNAME_KEY)?.let {
                mEditTextInputUsername.setText(it)
            }
            savedInstanceState.getString(PASSWORD_KEY)?.let {
                mEditTextInputPassword.setText(it)
            }
        }

        return viewGroup
    }

    /**
     * Results that arrive while the fragment is not resumed go to deliverResult untouched.
     * Otherwise only NEW_CUSTOMER_REQUEST_CODE is handled here, and every other code goes to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isResumed) {
            deliverResult(requestCode, resultCode, data)
            return
        }
        if (requestCode == NEW_CUSTOMER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val username = data?.getStringExtra("customerUsername")
                val password = data?.getStringExtra("customerPassword")
                // isGraphic requires at least one visible character. For example, username "user1"
                // with a blank password only fills the username field, while both present logs in
                // at once.
                if (username?.let { TextUtils.isGraphic(it) } == true) {
                    if (password?.let { TextUtils.isGraphic(it) } == true) {
                        // The new customer is logged in with skipPurchaseConfirmation and
                        // isCustomerLogin both true; this path does not disable the inputs or show
                        // loading before calling login.
                        viewModel.login(LoginRequest(Credentials(password, username)),
                                        skipPurchaseConfirmation = true, isCustomerLogin = true,)
                        return
                    } else {
                        mEditTextInputUsername.setText(username)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {
        // This trimmed username is used only by the forgot-password branch to prefill its dialog.
        val username = mEditTextInputUsername.getText().toString().trim { it <= ' ' }
        when (v.id) {
            // Four sources share the login path: btn_login, id 4321 (assigned to the PayPal
            // purchase button), the single login button, and the primary half of the double
            // button.
            R.id.btn_login, 4321, R.id.tickeos_login_login_button, R.id.eos_ui_button_two_primary -> {
                // Uses the label set by the current confirmation state; if there is none, the
                // default login label is used.
                if (loginTrackingLabel != null) {
                    TrackingManager.get().trackButton(loginTrackingLabel)
                } else {
                    TrackingManager.get().trackButton(getString(R.string.eos_ms_tickeos_tracking_login_button_login))
                }
                var hasError = false
                val username = mEditTextInputUsername.getText().toString().trim { it <= ' ' }
                val password = mEditTextInputPassword.getText().toString().trim { it <= ' ' }
                val skipPurchaseConfirmation = mCheckboxSkipPurchaseConfirmation.isChecked

                // trim with it <= ' ' strips spaces and control characters. Both fields are
                // checked before returning, so both errors can show at once.
                if (username.isEmpty()) {
                    mEditTextInputUsername.error =
                        hostActivity.resources.getString(R.string.eos_ms_field_required)
                    hasError = true
                }
                if (password.isEmpty()) {
                    mEditTextInputPassword.error =
                        hostActivity.resources.getString(R.string.eos_ms_field_required)
                    hasError = true
                }
                if (hasError) {
                    return
                }
                // Inputs are disabled and loading starts before the request. The loginResult or
                // errors collector re-enables them when the event arrives. The checkbox value is
                // stored first.
                setInputsEnabled(false)
                setLoading(true)
                sharedPrefsWrapper.putBoolean(SharedPrefKeys.CHECKBOX_LOGIN, skipPurchaseConfirmation)
                hideKeyboard()
                viewModel.login(LoginRequest(Credentials(password, username)), skipPurchaseConfirmation, false)
            }
            R.id.tickeos_login_forgot_password_button -> {
                if (forgotPasswordTrackingLabel != null) {
                    TrackingManager.get().trackButton(forgotPasswordTrackingLabel)
                } else {
                    TrackingManager.get().trackButton(getString(R.string.eos_ms_tickeos_tracking_login_button_forgot_password))
                }
                // If a password reset URL is available, it opens in the in-app browser; otherwise
                // a dialog collects the username.
                if (AppSession.get().canResetPassword()) {
                    hostActivity.navigator().navigate(
                        BrowserInteractionData(AppSession.get().host,
                                               AppSession.get().forgotPasswordUrl,
                                               null,
                                               getString(R.string.eos_ms_password_reset_title),
                                               false), null, true, "BrowserInteractionFragment")
                } else {
                    val dialogLayout = requireActivity().layoutInflater
                            .inflate(R.layout.eos_ms_dialog_forgot_password, null)
                    val forgotPasswordInput = dialogLayout.findViewById<EosUiTextInput>(
                        R.id.forgotpassword_username)
                    // The dialog is prefilled only when the form already has a username, and the
                    // cursor is placed at its end.
                    if (forgotPasswordInput != null && username.isNotEmpty()) {
                        forgotPasswordInput.setText(username)
                        forgotPasswordInput.editText.setSelection(username.length)
                    }
                    val alertDialogBuilder = MaterialAlertDialogBuilder(
                        requireContext())
                    alertDialogBuilder.setView(dialogLayout)
                    // The positive button gets a null listener here and its real listener after
                    // show. getButton only works once the dialog is shown, and setting the
                    // listener directly keeps the dialog from closing on its own, so
                    // SubmitClickListener decides when to dismiss.
                    alertDialogBuilder.setPositiveButton(R.string.eos_ms_dialog_set, null)
                    alertDialogBuilder.setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                    val dialog = alertDialogBuilder.show()
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        SubmitClickListener(forgotPasswordInput, dialog, this))
                    // Focus goes to the dialog's input; the call receives null if the layout has
                    // no forgotpassword_username view.
                    InputFocus.request(forgotPasswordInput?.editText)
                }
            }
            // Marks the session as anonymous. Outside PURCHASE state it posts LOGIN_UNREGISTERED
            // and navigates on right away; in PURCHASE state nothing is posted here.
            R.id.tickeos_login_buy_unregistered_button -> {
                setInputsEnabled(false)
                setLoading(true)
                mobileShopSession.setUserType(UserType.ANONYMOUS)
                unregisteredHandler?.let {
                    it.onBuyUnregistered()
                    setInputsEnabled(false)
                    setLoading(true)
                }
                if (viewModel.state.value != LoginViewState.PURCHASE) {
                    val loginResult = Bundle().apply {
                        putString("LOGIN_RESULT_BUNDLE_KEY", "LOGIN_UNREGISTERED")
                    }
                    hostActivity.navigator().resultManager.setFragmentResult(
                        loginResult, "LOGIN_RESULT_REQUEST_KEY")
                    navigateAfterLogin()
                }
            }
            R.id.tickeos_login_register_button -> {
                TrackingManager.get().trackButton(getString(R.string.eos_ms_tickeos_tracking_login_button_sign_up))
                hideKeyboard()
                if (AppSession.get().canRegister()) {
                    val title = getString(R.string.eos_ms_headline_register)
                    val navigator = hostActivity.navigator()
                    val registerUrl = AppSession.get().registerUrl
                    // The full URL joins registerUrl and registerPath, while registerUrl alone is
                    // passed as the first argument, in the same position as the host in the
                    // forgot-password call.
                    val registerFullUrl = UrlUtils.join(AppSession.get().registerUrl,
                                                        AppSession.get().registerPath)
                    val trackingViewName = getString(R.string.eos_ms_tickeos_tracking_view_browser_register)
                    val browserData = BrowserInteractionData(registerUrl,
                                                             registerFullUrl,
                                                             "",
                                                             title,
                                                             false)
                    browserData.trackingViewName = trackingViewName
                    // Zoom is turned off through the fragment arguments before navigating.
                    browserData.requireArgs().putBoolean("zoom_enabled", false)
                    navigator.navigate(browserData, null, true, "BrowserInteractionFragment")
                } else {
                    // In-app registration form. The target fragment and request code send its
                    // credentials back to onActivityResult.
                    val fragment = CustomerDataFragment()
                    fragment.setTargetFragment(this, NEW_CUSTOMER_REQUEST_CODE)
                    hostActivity.navigator().navigate(fragment, null, true, "CustomerDataFragment")
                }
            }
        }
    }

    /**
     * Action 101 is the custom IME action set on the password field in PURCHASE_CONFIRMATION. The
     * event is consumed for Done, 101 or Enter key-down even when no button was enabled. Other
     * actions return false and get default handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == 101 ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null &&
                event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            // click the purchase button, if available and enabled
            mButtonPurchase?.takeIf { it.isEnabled }?.let {
                // The purchase button is tried first and only when enabled; its id 4321 takes it
                // to the login branch of onClick.
                onClick(it)
            }

            // click the login button, if enabled
            if (mButtonLoginNative.isEnabled) {
                onClick(mButtonLoginNative)
            }
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
        TrackingManager.get().trackView(context as Activity?,
                                        getString(R.string.eos_ms_tickeos_tracking_view_login))
        if (viewModel.state.value == LoginViewState.PURCHASE_CONFIRMATION) {
            val enabled = sharedPrefsWrapper.getBoolean(SharedPrefKeys.CHECKBOX_FINGERPRINT_CONFIRMATION, true)
            if (ContextCompat.checkSelfPermission(requireActivity(),
                            Manifest.permission.USE_FINGERPRINT) ==
                            PackageManager.PERMISSION_GRANTED && enabled &&
                    AppSession.get().isFingerprintEnabled &&
                    FingerprintHelper.isAvailable(context)) {
                activity
            }
        }
    }

    /**
     * Trimmed values are saved only while the fragment is visible; onCreateView restores them
     * after the watchers are attached.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isVisible) {
            outState.putString(USERNAME_KEY,
                               mEditTextInputUsername.getText().toString().trim { it <= ' ' })
            outState.putString(PASSWORD_KEY,
                               mEditTextInputPassword.getText().toString().trim { it <= ' ' })
        }
    }

    /**
     * Reapplies the enabled state and starts four collectors tied to the view lifecycle: state,
     * loginResult, errors and tConnect servers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The menu provider is active from STARTED and removed with the view lifecycle.
        requireActivity().addMenuProvider(ActivityLifecycleObserver(), viewLifecycleOwner,
                                          Lifecycle.State.STARTED)

        setInputsEnabled(inputsEnabled)

        // Listens for a LOGIN_TYPE_REQUEST_KEY fragment result.
        FragmentResults.listen(this, "LOGIN_TYPE_REQUEST_KEY", LoginTypeListener(this))

        // repeatOnLifecycle cancels the child collectors when the view drops below STARTED and
        // relaunches all of them each time it reaches STARTED again.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { state ->
                        when (state) {
                            // Plain login: hides buy-unregistered, keeps the login button
                            // clickable and clears the top bar progress.
                            LoginViewState.LOGIN -> {
                                setBuyButtonVisible(false)
                                mButtonLoginNative.isClickable = true
                                topBar().setTitle(getString(R.string.eos_ms_headline_login))
                                topBar().hideProgress()
                            }
                            // Re-entering the password for a known account: sets the confirmation
                            // tracking labels, locks the username and hides the unregistered
                            // buttons, checkbox and divider.
                            LoginViewState.PASSWORD_CONFIRMATION -> {
                                loginTrackingLabel = getString(
                                    R.string.eos_ms_tickeos_tracking_password_confirmation_button_confirm_password)
                                forgotPasswordTrackingLabel = getString(
                                    R.string.eos_ms_tickeos_tracking_password_confirmation_button_forgot_password)

                                setBuyButtonVisible(false)
                                usernameAllowed = false
                                mEditTextInputUsername.isEnabled = false

                                hideUnregisteredButtons()
                                mCheckboxSkipPurchaseConfirmation.visibility = View.GONE
                                mOrRegisterDivider?.visibility = View.GONE

                                mButtonLoginNative.text = getString(R.string.eos_ms_login_btn_confirm)
                                topBar().showTitle(R.string.eos_ms_tickeos_title_fingerprint_enable)
                            }
                            // Buy-unregistered may be shown in PURCHASE if the other conditions
                            // allow it; PURCHASE_FORCE_REGISTERED always hides it.
                            LoginViewState.PURCHASE -> updateLoginHeadline(true)
                            LoginViewState.PURCHASE_FORCE_REGISTERED -> updateLoginHeadline(false)
                            // Purchase confirmation: locks the username and chooses either a
                            // PayPal button or a label for the native login button, based on the
                            // product in the fragment arguments.
                            LoginViewState.PURCHASE_CONFIRMATION -> {
                                topBar().setTitle(
                                    hostActivity.resources.getString(R.string.eos_ms_headline_confirm))
                                loginTrackingLabel = getString(
                                    R.string.eos_ms_tickeos_tracking_purchase_confirmation_login_button_buy)
                                forgotPasswordTrackingLabel = getString(
                                    R.string.eos_ms_tickeos_tracking_purchase_confirmation_login_button_forgot_password)

                                setBuyButtonVisible(false)
                                usernameAllowed = false
                                mEditTextInputUsername.isEnabled = false
                                hideUnregisteredButtons()

                                // requireNotNull throws if the fragment arguments do not contain
                                // the purchase confirmation data.
                                val purchaseData = requireNotNull(
                                    arguments?.getParcelable<PurchaseConfirmationData>(
                                        "LOGIN_PURCHASE_CONFIRMATION_DATA_KEY"))
                                val possibleProduct = purchaseData.product

                                // The payment method is compared ignoring case. The native button
                                // is replaced only when the PayPal check returns status 0; for any
                                // other status the PayPal branch leaves the native button and its
                                // label as they are.
                                if (possibleProduct.paymentMethod().equals("paypal", ignoreCase = true)) {
                                    context?.let {
                                        if (PayPalHelper.getInstance().check(
                                                        it,
                                                        possibleProduct.paymentMethodId()).status == 0) {
                                            // inflate with attachToRoot true returns the
                                            // container, so the button is found by id inside it.
                                            // Clearing the container first leaves only one button.
                                            mButtonContainer.removeAllViews()
                                            val paypalButton: View
                                            if (possibleProduct.isBuyImmediately()) {
                                                paypalButton = layoutInflater.inflate(
                                                    R.layout.eos_ms_tickeos_button_paypal_buy, mButtonContainer, true)
                                                        .findViewById<View>(R.id.btn_paypal_buy)
                                            } else {
                                                paypalButton = layoutInflater.inflate(
                                                    R.layout
                                                            .eos_ms_tickeos_button_paypal_proceed, mButtonContainer, true)
                                                        .findViewById<View>(R.id.btn_paypal_proceed)
                                            }
                                            mButtonPurchase = paypalButton
                                            // This id makes onClick treat the PayPal button like
                                            // the login button.
                                            paypalButton.id = 4321
                                            mButtonContainer.visibility = View.VISIBLE
                                            paypalButton.setOnClickListener(this@LoginFragment)
                                            mButtonLoginNative.visibility = View.GONE
                                        }
                                    }
                                } else {
                                    // Button label choice: confirmation-only gives "confirm"; a
                                    // zero price gives validate or price-zero; anything else gives
                                    // "buy for" with the formatted price.
                                    mButtonLoginNative.text = if (possibleProduct.isConfirmationOnly()) {
                                        getString(R.string.eos_ms_login_btn_confirm)
                                    } else {
                                        val price = purchaseData.cart.price()
                                        // compareTo ignores scale, so 0.00 counts as zero. A null
                                        // amount gives null == 0, which is false, and goes to the
                                        // formatted-price path.
                                        val zero = price.amount()?.compareTo(BigDecimal.ZERO) == 0
                                        if (zero) {
                                            if (purchaseData.validationOnly) {
                                                getString(R.string.eos_ms_login_btn_buy_validate)
                                            } else {
                                                getString(R.string.eos_ms_login_btn_buy_price_zero)
                                            }
                                        } else {
                                            // An applicable priceInfo amount is shown with the
                                            // cart's currency; otherwise the cart price is shown.
                                            val formattedPrice = if (possibleProduct.hasPriceInfo()) {
                                                val lastProduct = possibleProduct.priceInfo()
                                                if (lastProduct != null && lastProduct.isApplicable()) {
                                                    val origPrice = possibleProduct.priceInfo()
                                                    PriceFormatter.format(origPrice?.amount(),
                                                                          price.currency())
                                                } else {
                                                    PriceFormatter.format(price.amount(), price.currency())
                                                }
                                            } else {
                                                PriceFormatter.format(price.amount(), price.currency())
                                            }
                                            String.format(getString(R.string.eos_ms_login_btn_buy_for),
                                                                   formattedPrice)
                                        }
                                    }
                                    mButtonLoginNative.visibility = View.VISIBLE
                                    mButtonLoginNative.isClickable = true
                                }
                                // Labels the keyboard action with id 101, which onEditorAction
                                // treats like Done.
                                mEditTextInputPassword.editText.setImeActionLabel(
                                    resources.getString(R.string.eos_ms_login_btn_buy_short), 101)
                                mEditTextInputPassword.editText.setOnEditorActionListener(
                                    this@LoginFragment)
                                mCheckboxSkipPurchaseConfirmation.visibility = View.VISIBLE
                                requireView().findViewById<View>(R.id.tickeos_login_divider).visibility = View.GONE
                            }
                        }
                    }
                }
                launch {
                    // Each event is handled once: its content is cleared before handling, so a
                    // relaunched collector that gets the same event again skips it as no longer
                    // pending.
                    viewModel.loginResult.collect { event ->
                        if (event.isPending()) {
                            val loginResult = event.content as MobileShopSession.LoginResult
                            event.content = null
                            // Only while attached to a context: clears the last ticket sync key,
                            // re-enables the inputs and stops button loading, then sets the top
                            // bar to loading.
                            context?.let {
                                sharedPrefsWrapper.remove(SharedPrefKeys.LAST_TICKET_SYNC)
                                setInputsEnabled(true)
                                setLoading(false)
                                topBar().setLoading(true)
                            }
                            when (loginResult) {
                                is MobileShopSession.LoginResult.Success -> {
                                    // The skip-confirmation checkbox goes to the session only in
                                    // PURCHASE_CONFIRMATION, where the checkbox is shown.
                                    if (viewModel.state.value == LoginViewState.PURCHASE_CONFIRMATION) {
                                        mobileShopSession.setSkipPurchaseConfirmation(
                                            mCheckboxSkipPurchaseConfirmation.isChecked)
                                    }
                                    unregisteredHandler?.let {
                                        it.onLoginSuccess()
                                        setInputsEnabled(false)
                                        setLoading(true)
                                    }
                                    // In PURCHASE and PURCHASE_FORCE_REGISTERED no result is
                                    // posted and no navigation happens here.
                                    if (viewModel.state.value != LoginViewState.PURCHASE && viewModel.state.value != LoginViewState.PURCHASE_FORCE_REGISTERED) {
                                        val resultBundle = Bundle().apply {
                                            putString("LOGIN_RESULT_BUNDLE_KEY", "LOGIN_SUCCESS")
                                        }
                                        hostActivity.navigator().resultManager.setFragmentResult(
                                            resultBundle, "LOGIN_RESULT_REQUEST_KEY")
                                        navigateAfterLogin()
                                    }
                                }
                                is MobileShopSession.LoginResult.Error -> {
                                    DialogUtils.createErrorDialog(requireContext(), loginResult.error).show()
                                }
                            }
                        }
                    }
                }
                launch {
                    // Works like loginResult: the content is cleared so each error is handled
                    // once. An HTTP 401 also goes to SessionExpiredHandler, and the error dialog
                    // shows in every case.
                    viewModel.errors.collect { event ->
                        if (event.isPending()) {
                            val throwable = event.content as Throwable
                            event.content = null
                            if (throwable is HttpException && throwable.statusCode == 401) {
                                SessionExpiredHandler.onUnauthorized(view)
                            }
                            DialogUtils.createErrorDialog(requireContext(), throwable).show()
                            context?.let {
                                sharedPrefsWrapper.remove(SharedPrefKeys.LAST_TICKET_SYNC)
                                setInputsEnabled(true)
                                setLoading(false)
                                topBar().setLoading(true)
                            }
                        }
                    }
                }
                launch {
                    // The flag is checked each time the collector starts; without it the servers
                    // are never collected.
                    if (AppSession.get().hasLoginCollectionFlag()) {
                        viewModel.tConnectServers.collect { servers ->
                            if (servers.isNotEmpty()) {
                                // The swap happens only in LOGIN state while the native button is
                                // visible, so an empty list, a PayPal layout or an earlier swap
                                // leaves the buttons alone.
                                if (viewModel.state.value == LoginViewState.LOGIN) {
                                    if (mButtonLoginNative.visibility == View.VISIBLE) {
                                        mTConnectAdapter.submitList(servers)
                                        mButtonLoginNative.visibility = View.GONE
                                        mButtonLoginNativeAndTConnect.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only hides the button: a false argument sets GONE, and true leaves the current visibility as
     * it is.
     */
    fun setBuyButtonVisible(visible: Boolean) {
        if (!visible) {
            mButtonBuyUnregistered.visibility = View.GONE
        }
    }

    /**
     * Stores the flag, then applies it to every input. The username field also requires
     * usernameAllowed, and the login buttons are recomputed from the field contents.
     */
    fun setInputsEnabled(enabled: Boolean) {
        inputsEnabled = enabled;
        // update ui elements
        mEditTextInputUsername.isEnabled = enabled && usernameAllowed
        mEditTextInputPassword.isEnabled = enabled
        mCheckboxSkipPurchaseConfirmation.isEnabled = enabled
        mButtonPurchase?.isEnabled = enabled
        refreshLoginButtonState()
        mButtonBuyUnregistered.isEnabled = enabled
        mButtonForgotPassword.isEnabled = enabled
        tConnectRecycler?.isEnabled = enabled
    }

    /**
     * Buy-unregistered stays visible only if the caller allows it, the app enables it, the stored
     * anonymous type is not "none" and the purchase config allows anonymous buyers; any false
     * hides it.
     */
    fun updateLoginHeadline(showBuyUnregistered: Boolean) {
        setBuyButtonVisible(showBuyUnregistered &&
                AppSession.get().isBuyUnregisteredEnabled() &&
                "none" != SharedPrefs.getString(hostActivity, SharedPrefKeys.ANONYMOUS_TYPE, "none") &&
                mobileShopConfig().settings().purchase().allowsAnonymous())
        topBar().showTitle(R.string.eos_ms_headline_login)
    }

    /**
     * Public wrapper so code outside the class can reach the protected setLoading.
     */
    fun setLoadingPublic(loading: Boolean) = setLoading(loading)

    /**
     * Always stops loading. Only a 200 response with a message shows a dialog; a 200 without a
     * message is logged, and other codes get no further handling here.
     */
    override fun onPasswordResetResponse(response: ApiResponse<PasswordResetDto>) {
        setLoading(false)
        if (response.code == 200) {
            val message = response.body.message()
            if (message != null) {
                DialogUtils.createMessageDialog(requireContext(), message).show()
                return
            }
            ErrorLogger.log("LoginFragment", "Password reset response has no message")
        }
    }

    /**
     * PASSWORD_CONFIRMATION and the else branch, which covers PURCHASE_CONFIRMATION and any other
     * value, report true; LOGIN, PURCHASE and PURCHASE_FORCE_REGISTERED report false.
     */
    override fun isPurchaseFlow(): Boolean {
        return when (viewModel.state.value) {
            LoginViewState.LOGIN -> false
            LoginViewState.PASSWORD_CONFIRMATION -> true
            LoginViewState.PURCHASE, LoginViewState.PURCHASE_FORCE_REGISTERED -> false
            else -> true
        }
    }

    /**
     * Dismisses the bottom sheet, then pushes a browser for the chosen server's id with
     * REQUEST_CODE_ACCOUNT_DATA as the target request code.
     */
    override fun onServerSelected(server: ServerSelection) {
        tConnectBottomSheet!!.dismiss()
        val tconnectBrowserFragment = TConnectBrowserFragment(
            server.tConnectServer.id)
        tconnectBrowserFragment.setTargetFragment(this,
                                                  REQUEST_CODE_ACCOUNT_DATA);
        pushFragment(tconnectBrowserFragment, null)
    }

    /**
     * Assigned in onCreateView from the bottom sheet layout. It is nullable, so setInputsEnabled
     * and setAdapter skip it when it is absent.
     */
    private var tConnectRecycler: RecyclerView? = null

}
