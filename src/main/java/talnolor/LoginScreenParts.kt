/*
 * Collects helpers around the shop's login. The server adapter and button listener let the user
 * pick a sign-in server from a bottom sheet; LoginHandler posts the requested login type,
 * registers for the login's result and adds LoginFragment with any pending purchase. ResultManager
 * and FragmentResults wrap FragmentManager's result API; smaller objects handle keyboard focus,
 * fingerprint support, session expiry, URL joining, web pages, PayPal status and the parcelable
 * purchase data.
 */
package talnolor

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.PayPalAvailability
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment
import java.io.Serializable
import java.math.BigDecimal

/** A TConnect sign-in server that the login offers. */
class ServerSelection(val tConnectServer: TConnectServer)

fun interface ServerSelectionListener {
    fun onServerSelected(server: ServerSelection)
}

/** The login's list of TConnect sign-in servers: a tap chooses one. */
class TConnectAdapter(private val listener: ServerSelectionListener) :
    ListAdapter<ServerSelection, TConnectAdapter.Holder>(object : DiffUtil.ItemCallback<ServerSelection>() {
        /**
         * Rows are the same item when server ids match, and are rebound only when the servers'
         * equals reports a change.
         */
        override fun areItemsTheSame(a: ServerSelection, b: ServerSelection) = a.tConnectServer.id == b.tConnectServer.id
        override fun areContentsTheSame(a: ServerSelection, b: ServerSelection) = a.tConnectServer == b.tConnectServer
    }) {
    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    // Each row is a bare TextView with 32 pixels of padding on every side.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val server = getItem(position)
        holder.label.text = server.tConnectServer.label
        // Reset on each bind, since a recycled row may show a different server.
        holder.label.setOnClickListener { listener.onServerSelected(server) }
    }
}

/** The TConnect half of the login's double button: shows the sign-in servers to choose from. */
class TConnectButtonClickListener(private val fragment: LoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Does nothing while the fragment has no bottom sheet.
        fragment.tConnectBottomSheet?.show()
    }
}

/** Hides the shop's menu while the login shows. */
class ActivityLifecycleObserver : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

    /**
     * Adds no items; each time the menu is prepared, every item other providers added is hidden.
     */
    override fun onPrepareMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            menu.getItem(i).isVisible = false
        }
    }

    /**
     * Returning false lets a selection fall through to other handlers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem) = false
}

/**
 * listen makes the fragment the lifecycle owner, so results arrive only while it is started, a
 * result set earlier arrives when it starts, and the listener is dropped when it is destroyed.
 */
object FragmentResults {
    /** Listens to the results under the key that the fragment's manager is given, while the fragment is started. */
    fun listen(fragment: Fragment, key: String, listener: FragmentResultListener) =
        fragment.parentFragmentManager.setFragmentResultListener(key, fragment, listener)
}

/** A listener of the results that the shop's screens hand on. */
fun interface BundleResultListener {
    fun onResult(bundle: Bundle, key: String)
}

/** Hands results between the shop activity's screens (its fragment manager's results). */
class ResultManager(private val fragmentManager: FragmentManager) {
    /**
     * Takes the bundle before the key, the reverse of FragmentManager's order.
     */
    fun setFragmentResult(bundle: Bundle, key: String) = fragmentManager.setFragmentResult(key, bundle)

    /**
     * The lambda swaps the arguments back into BundleResultListener's order, bundle first.
     */
    fun listen(key: String, owner: LifecycleOwner, listener: BundleResultListener) =
        fragmentManager.setFragmentResultListener(key, owner) { k, bundle -> listener.onResult(bundle, k) }
}

open class BaseLoginHandler(@JvmField val context: Context)

/** Opens the shop's login screen in a state and handles its result (LoginResultCallback). */
class LoginHandler(context: Context) : BaseLoginHandler(context) {
    fun showLogin(activity: TickeosActivity, state: LoginViewState, purchase: PurchaseConfirmationData?) {
        val navigator = activity.getNavigator()
        // Posted before the login fragment exists; the fragment manager keeps the result until a
        // listener for that key registers.
        navigator.fragmentManager.setFragmentResult("LOGIN_TYPE_REQUEST_KEY", Bundle().apply { putString("LOGIN_TYPE_BUNDLE_KEY", state.name) })
        // The activity owns the listener; a later call replaces the one registered before for this
        // key.
        navigator.resultManager.listen("LOGIN_RESULT_REQUEST_KEY", activity, LoginResultCallback(this))
        val fragment = LoginFragment()
        // The purchase may be null; the bundle then holds null under the key.
        fragment.arguments = Bundle().apply { putParcelable("LOGIN_PURCHASE_CONFIRMATION_DATA_KEY", purchase) }
        navigator.add(fragment, null, true, "LoginFragment")
    }
}

object InputFocus {
    /** Focuses the field and shows the keyboard for it. */
    fun request(editText: EditText?) {
        editText ?: return
        // The field takes focus first, since the keyboard is shown for the focused view.
        editText.requestFocus()
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}

object FingerprintHelper {
    /**
     * False for a null context or a device without fingerprint hardware; it checks the feature
     * only, not enrolled fingerprints.
     */
    fun isAvailable(context: Context?): Boolean =
        context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) == true
}

object SessionExpiredHandler {
    /** The backend no longer knows the session: the app forgets it as a logout does here. */
    fun onUnauthorized(view: View?) {
        view ?: return
        // Any view in the hierarchy works; only its context is used to reach the shop session.
        ServiceAccess.getService(view.context).getShopSession().localLogout.get().perform()
    }
}

object UrlUtils {
    /**
     * Exactly one slash joins the parts: "api/" with "/v1" gives "api/v1", and "api" with "v1"
     * gives the same.
     */
    fun join(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')
}

/** A page of the backend to show in the shop's web view (BrowserInteractionFragment), posting the data if any. */
class BrowserInteractionData(
    private val baseUrl: String?,
    private val url: String?,
    private val postData: String?,
    private val title: String,
    private val javaScript: Boolean,
) {
    var trackingViewName: String? = null
    /**
     * Callers add entries through requireArgs before createFragment copies them over.
     */
    private val args = Bundle()

    fun requireArgs(): Bundle = args

    /**
     * url wins over baseUrl; a null or empty postData means GET, anything else POST with that
     * body. requireArguments throws if the fragment's constructor left no arguments.
     */
    fun createFragment(): Fragment =
        BrowserInteractionFragment(url ?: baseUrl, if (postData.isNullOrEmpty()) "GET" else "POST", postData, title, javaScript)
            .also { it.requireArguments().putAll(args) }
}

/** PayPal's availability (status 0: offered) for a payment method, from the PayPal stand-in. */
class PayPalHelper private constructor() {
    class Check(val status: Int)

    fun check(context: Context, paymentMethodId: String?) = Check(PayPalAvailability(context).checkStatus("EUR"))

    companion object {
        /**
         * Created eagerly with the class; the private constructor keeps getInstance the only way
         * in.
         */
        private val INSTANCE = PayPalHelper()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

/** The purchase that the login confirms: its product, its cart's price, and whether it only validates. */
class PurchaseConfirmationData(val product: Product, val cart: Cart, val validationOnly: Boolean) : Parcelable, Serializable {
    class Product(
        private val paymentMethod: String,
        private val paymentMethodId: String?,
        private val buyImmediately: Boolean,
        private val confirmationOnly: Boolean,
        private val priceInfo: PriceInfo?,
    ) : Serializable {
        fun paymentMethod() = paymentMethod
        fun paymentMethodId() = paymentMethodId
        fun isBuyImmediately() = buyImmediately
        fun isConfirmationOnly() = confirmationOnly
        fun hasPriceInfo() = priceInfo != null
        fun priceInfo() = priceInfo
    }

    class PriceInfo(private val amount: BigDecimal?, private val applicable: Boolean) : Serializable {
        fun amount() = amount
        fun isApplicable() = applicable
    }

    class Price(private val amount: BigDecimal?, private val currency: String) : Serializable {
        fun amount() = amount
        fun currency() = currency
    }

    class Cart(private val price: Price) : Serializable {
        fun price() = price
    }

    override fun describeContents() = 0

    /**
     * The whole object goes into the parcel as one Serializable, so every nested class must stay
     * Serializable; CREATOR reads it back with a cast.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseConfirmationData> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as PurchaseConfirmationData
            override fun newArray(size: Int) = arrayOfNulls<PurchaseConfirmationData>(size)
        }
    }
}
