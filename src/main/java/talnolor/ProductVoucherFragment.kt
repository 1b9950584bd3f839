/*
 * Lets the user enter or scan a voucher code, submits it through ProductVoucherViewModel, and
 * reacts to the cart response the view model publishes. A scan result arrives in onActivityResult
 * and is stored as a link under VOUCHER_LINK_URI. onStart then reads the code from that link and
 * puts it into the input, and onStop deletes the stored link. mVoucherCode is set by onClick or
 * onStart and is read when a cart response arrives. That response shows an error, shows a
 * no-products dialog, or loads the voucher's products through a callback.
 */
package talnolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.MticketFragment
import de.rendavia.mticket.barcodescanner.BarcodeScannerFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.model.product.Product
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiSearchField
import javax.inject.Inject
import kotlinx.coroutines.launch

class ProductVoucherFragment : BaseTicketFragment(), OnClickListener {

    /**
     * Filled by the injection in onAttach, so it can be used in every later lifecycle callback.
     */
    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefsWrapper

    private val viewModel: ProductVoucherViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(1, this))

    private lateinit var rootView: View

    private lateinit var voucherInput: EosUiSearchField

    private lateinit var continueButton: EosUiButton

    /**
     * lateinit: the cartResponse collector reads it, so onClick or onStart has to assign it before
     * a non-null cart response is handled.
     */
    private lateinit var mVoucherCode: String

    /**
     * Returns true when any cart product has the same productIdentifier as the voucher product,
     * and false for an empty cart. The cast throws if sessionHolder is not a CartSessionHolder.
     */
    fun isProductInCart(voucherProduct: VoucherProduct): Boolean {
        val cartProducts: Iterable<CartProduct> =
            (sessionHolder as CartSessionHolder).cartManager.cartData.cart.products
        return cartProducts.any { it.productIdentifier == voucherProduct.productIdentifier }
    }

    /**
     * Resets the view model, then resets the navigator to its root before adding the
     * ProductFragment, tagged with origin "direct".
     */
    fun openProduct(product: Product) {
        viewModel.reset()
        val fragment: MticketFragment = ProductFragment(product, null)
        fragment.ensureArguments().putString("origin", "direct")
        activityHost.navigator.resetToRoot()
        activityHost.navigator.add(fragment, null, true, "ProductFragment")
    }

    /**
     * Shows the message on the input field and also logs it under the "global" key.
     */
    private fun showVoucherError(message: String) {
        voucherInput.setError(message)
        ErrorLogger.log("global", message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 30 is the one onRequestPermissionsResult gives the scanner as its target
        // code; any other code goes to the superclass.
        if (requestCode != 30) {
            super.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            val stringExtra = data.getStringExtra(BarcodeScannerFragment.EXTRA_SCAN_RESULT)
            // A missing extra leaves uri null, and Kotlin's toString on a null value stores the
            // text "null".
            var uri: Uri? = null
            if (stringExtra != null) {
                uri = Uri.parse(stringExtra)
            }
            sharedPrefsWrapper.put(MobileShopPrefKey.VOUCHER_LINK_URI, uri.toString())
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so sharedPrefsWrapper is set before any callback
        // that follows attachment.
        ServiceAccess.getService(context).inject(this)
        super.onAttach(context)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.continue_button) {
            val input = voucherInput.text.toString()
            var length: Int = input.length - 1
            var i = 0
            var startFound = false
            // strips every character up to and including the space from both ends
            while (i <= length) {
                val index = if (!startFound) i else length
                val isWhitespace = input[index] <= ' '
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true
                    } else {
                        i++
                    }
                } else if (!isWhitespace) {
                    break
                } else {
                    length--
                }
            }
            mVoucherCode = input.subSequence(i, length + 1).toString()
            // The local copy fixes the code at click time for the coroutine. Because the launch
            // uses viewModelScope, the submission is not tied to the fragment's lifecycle.
            val voucherCode = mVoucherCode
            viewModel.viewModelScope.launch {
                viewModel.submitVoucher(voucherCode)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        lifecycleScope.launch {
            // The collectors run only while the fragment is at least STARTED and restart on each
            // start. That is after onCreateView, so continueButton is already set when they touch
            // it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loadingState.collect { loadingCount ->
                        val isLoading = loadingCount != 0
                        continueButton.setLoading(isLoading)
                        continueButton.isEnabled = !isLoading
                    }
                }
                launch {
                    viewModel.errorEvents.collect { event ->
                        if (event.isPending()) {
                            val error = event.content
                            // Clearing content before the dialog is shown marks the event handled.
                            event.content = null
                            DialogUtils.createErrorDialog(requireContext(), error).show()
                        }
                    }
                }
                launch {
                    viewModel.cartResponse.collect { cartResponse ->
                        if (cartResponse != null) {
                            // A null summary counts as no errors.
                            val errors = cartResponse.cart.summary?.errors ?: emptyList()
                            if (errors.isEmpty()) {
                                // Only a voucher whose code equals the code last entered or read
                                // from a link is used. If none matches, the input shows the
                                // generic error.
                                val voucher = cartResponse.cart.vouchers.firstOrNull { it.code == mVoucherCode }
                                if (voucher != null) {
                                    val voucherProducts = voucher.products
                                    if (voucherProducts.isEmpty()) {
                                        // An empty product list resets the view model and shows an
                                        // informational dialog instead of loading anything.
                                        viewModel.reset()
                                        val builder = DialogBuilders.create(
                                            requireContext(),
                                            R.string.eos_ms_text_no_product_voucher_dialog_title,
                                            R.string.eos_ms_text_no_product_voucher_dialog_message
                                        )
                                        builder.setPositiveButton("OK", NoVoucherProductsClickListener(this@ProductVoucherFragment))
                                        builder.show()
                                    } else {
                                        val callback = VoucherProductsCallback(this@ProductVoucherFragment, voucherProducts)
                                        viewModel.viewModelScope.launch {
                                            viewModel.loadVoucherProducts(voucherProducts, callback)
                                        }
                                    }
                                } else {
                                    showVoucherError(resources.getString(R.string.eos_ms_text_product_voucher_dialog_error_message))
                                }
                            } else {
                                LogCat.d(
                                    "ProductVoucherFragment",
                                    "handleCartPriceResponse cartResponse.getCart().getSummary().getErrors() != null"
                                )
                                var message = getString(R.string.eos_ms_text_product_voucher_dialog_error_message)
                                // Exactly one server error shows its own message; two or more fall
                                // back to the generic message.
                                if (errors.size == 1) {
                                    message = errors[0].errorMessage
                                }
                                showVoucherError(message)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        super.onCreateView(inflater, viewGroup, bundle)
        rootView = inflater.inflate(R.layout.eos_ms_fragment_product_voucher, viewGroup, false)
        voucherInput = rootView.findViewById(R.id.tickeos_product_voucher_input)
        continueButton = rootView.findViewById(R.id.continue_button)
        // With scanning enabled, the end icon becomes a camera that starts the scan flow.
        // Otherwise the search icon is removed and only the clear action keeps a description.
        if (AppSession.getInstance().isBarcodeScanEnabled) {
            voucherInput.setIconSearch(resources.getDrawable(R.drawable.eos_ui_ic_camera, requireContext().theme))
            voucherInput.setEndIconMode(-1)
            voucherInput.setIconSearchContentDescription(getString(R.string.eos_ms_text_product_voucher_contentDescription_scan_voucher_barcode))
            voucherInput.setIconDeleteContentDescription(getString(R.string.eos_ms_text_product_voucher_contentDescription_clear_input))
            voucherInput.setEndIconOnClickListener(ScanIconClickListener(this, 1))
        } else {
            voucherInput.setIconSearch(null)
            voucherInput.setIconDeleteContentDescription(getString(R.string.eos_ms_text_product_voucher_contentDescription_clear_input))
        }
        continueButton.setOnClickListener(this)
        // The menu provider is bound to the view lifecycle and is active only while it is RESUMED.
        requireActivity().addMenuProvider(ProductCartMenuProvider(), viewLifecycleOwner, Lifecycle.State.RESUMED)
        return rootView
    }

    override fun onDestroyView() {
        val currentActivity = activity
        if (currentActivity != null) {
            val currentFocus = currentActivity.currentFocus
            // "input_method" is the name of the input method system service. The keyboard is
            // hidden from the focused view's window before the view is torn down.
            val inputMethodManager = currentActivity.getSystemService("input_method") as InputMethodManager?
            if (currentFocus != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes are ignored here and are not passed to the superclass.
        if (requestCode == 250) {
            // An empty result array (an interrupted request) does nothing. So does a denial, since
            // only grantResults[0] == 0 (granted) opens the scanner.
            if (grantResults.isEmpty()) {
                return
            }
            if (grantResults[0] == 0) {
                val barcodeScannerFragment = BarcodeScannerFragment()
                // Target code 30 routes the scan result back to onActivityResult above.
                barcodeScannerFragment.setTargetFragment(this@ProductVoucherFragment, 30)
                showFragment(barcodeScannerFragment, "BarcodeScannerFragment")
            } else {
                return
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val voucherDataString: String? = sharedPrefsWrapper.get(MobileShopPrefKey.VOUCHER_LINK_URI, null)
        if (voucherDataString != null) {
            val uri = Uri.parse(voucherDataString)
            // Only links whose host equals the session host and that have a path are taken as
            // vouchers; any other stored link gets the "no voucher" dialog.
            if (AppSession.getInstance().host.equals(uri.host) && uri.pathSegments.isNotEmpty()) {
                // the voucher code is the last path segment of the voucher link
                val pathSegments = uri.pathSegments
                mVoucherCode = pathSegments[pathSegments.size - 1]
                // The code is only placed in the input. Nothing is submitted until the continue
                // button is clicked.
                voucherInput.setText(mVoucherCode)
                return
            }
            DialogUtils.createMessageDialog(requireContext(), getString(R.string.eos_ms_tickeos_barcode_contains_no_voucher)).show()
        }
    }

    override fun onStop() {
        // Removing the link here means a stored scan is handled only by the next onStart that
        // comes before any onStop.
        sharedPrefsWrapper.remove(MobileShopPrefKey.VOUCHER_LINK_URI)
        super.onStop()
    }

    override fun setupToolbar() {
        toolbarController.reset()
        toolbarController.setTitle(R.string.eos_ms_headline_product_voucher)
    }

    /**
     * Returns false; the title comes from setupToolbar, which resets the toolbar before setting
     * it.
     */
    override fun usesDefaultTitle(): Boolean = false
}
