/*
 * Shows an about screen with build, customer, device, library, license and ticket-security
 * details, and can share most of the same data as a plain-text email. onCreateView inflates the
 * layout and fills the version, customer, device, dependency and license panels at once. It also
 * adds three empty items to the secure panel, which a view-lifecycle coroutine later fills from
 * the view model's providerName, deviceId and certificate flows. onStart asks the view model to
 * load provider and certificate info, which feeds those flows. onClick gathers the panel data plus
 * time offset, sync, payment and locale lines into one text and hands it to a send chooser.
 */
package talnolor

import android.content.Context
import android.content.Intent
import android.content.pm.Signature
import android.os.Bundle
import android.os.LocaleList
import android.os.SystemClock
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiBadgeDouble
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItem
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Only the send button registers this fragment as its click listener, so onClick never checks
 * which view was tapped.
 */
class AppInfoFragment : BaseFragment(), View.OnClickListener {

    /// Variables
    lateinit var mVersionPanel: ViewGroup
    /**
     * Containers from the inflated layout that onCreateView appends items or badges to; each must
     * be assigned before its first addView call, which is why mSecureTicketingPanel is looked up
     * only just before its own items are added.
     */
    lateinit var mCustomerPanel: ViewGroup
    lateinit var mDevicePanel: ViewGroup
    lateinit var mDependenciesPanel: ViewGroup
    lateinit var mLicensesPanel: ViewGroup
    lateinit var mSecureTicketingPanel: ViewGroup

    /**
     * Secure-panel items created with an empty headline in onCreateView and overwritten whenever
     * the matching view-model flow emits; the collectors reach them only after the view is
     * STARTED, when onCreateView has already assigned all three.
     */
    lateinit var mProviderName: EosUiListItem
    lateinit var mDeviceId: EosUiListItem
    lateinit var mCertificateExpDate: EosUiListItem

    lateinit var timestampService: NetworkTimeUtils

    /**
     * Used only to turn the last-sync epoch value into local time in onClick; nothing in this
     * class assigns it, and an unset value throws inside that step's try block, so the sync line
     * then shows "-".
     */
    lateinit var zoneId: ZoneId
    /**
     * BUILD_DATE must match this exact pattern to parse; both the email and the panel fall back to
     * the epoch start when it does not.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    /**
     * The factory producer gets this fragment; viewModels keeps the instance for the fragment's
     * lifetime, so the collectors in onCreateView and the load calls in onStart talk to the same
     * object.
     */
    val viewModel: AppInfoViewModel by viewModels(
        factoryProducer = AppInfoViewModelFactoryProducer(this)
    )

    /**
     * Returns false on every call.
     */
    override fun isBackHandled(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs once the fragment is attached, so whatever the service injects is in place before
        // onCreateView, onStart or onClick run.
        ServiceAccess.getService(context).inject(this)
    }

    override fun onClick(v: View) {
        // The text is built line by line into one string and sent as EXTRA_TEXT; the subject is
        // the app name followed by the localized version headline.
        val i = Intent(Intent.ACTION_SEND)
        i.putExtra(
            Intent.EXTRA_SUBJECT,
            requireContext().resources.getString(R.string.eos_ms_tickeos_app_name) +
                " " + getString(
                R.string.eos_ms_tickeos_info_headline_version
            )
        )

        val pattern: DateTimeFormatter = dateTimeFormatter

        val backend: Backend = BackendManager.getActiveBackend()

        val infoString = StringBuilder()
        // Each line pairs a localized label with a BuildInfo property: app name with version, then
        // branch, flavor, and revision joined to the commit hash with " - ".
        infoString.append(requireContext().resources.getString(R.string.eos_ms_tickeos_app_name))
            .append(" release ")
            .append(BuildInfo.getProperty(requireContext(), BuildProperty.VERSION))
            .append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_subtitle_branch))
            .append(" ")
            .append(BuildInfo.getProperty(requireContext(), BuildProperty.BRANCH))
            .append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_subtitle_flavor))
            .append(" ")
            .append(BuildInfo.getProperty(requireContext(), BuildProperty.FLAVOR))
            .append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_title_revision))
            .append(" ")
            .append(BuildInfo.getProperty(requireContext(), BuildProperty.REVISION))
            .append(" - ")
            .append(BuildInfo.getProperty(requireContext(), BuildProperty.COMMIT_HASH))
            .append("\n")
        // A build date that does not match the pattern is logged and replaced by the epoch start,
        // so the email always gets a date line.
        val buildDateTime: LocalDateTime = try {
            LocalDateTime.parse(BuildInfo.getProperty(requireContext(), BuildProperty.BUILD_DATE), pattern)
        } catch (e: DateTimeParseException) {
            LogCat.d("AppInfoFragment", "infoString DateTimeParseException" + e.message)
            LocalDateTime.of(1970, 1, 1, 0, 0, 0)
        }

        val eosUiVersion = getString(R.string.eos_ui_project_version)
        // The parsed date is formatted back with the same pattern, so a valid BUILD_DATE appears
        // unchanged; the backend block then lists its display name, application key and API
        // version, followed by OS version and device name.
        infoString.append(buildDateTime.format(pattern))
            .append("\n").append(
                requireContext().packageName
            )
            .append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_title_eosui_version)).append(": ")
            .append(eosUiVersion)
            .append("\n\n")
            .append(backend.getDisplayName())
            .append("\n")
            .append(backend.getApplicationKey())
            .append("\n")
            .append(getString(R.string.eos_ms_mobile_service_api_name))
            .append(": ")
            .append(Backend.getApiVersion())
            .append("\n\n")
            .append("Android ")
            .append(Backend.getOsVersion())
            .append("\n")
            .append(Backend.getDeviceName())
            .append("\n")

        val context: Context = requireContext()
        // check the libraries
        val librariesAvailable = StringBuilder()
        // Each entry maps a display name to a class name; a library counts as present when that
        // class can be loaded, giving a line such as "Name ✔ " plus its version, or "Name ❌" when
        // it cannot.
        for ((key, value) in LibraryInfo.LIBRARIES.entries) {
            librariesAvailable.append("\n")
            librariesAvailable.append(key).append(" ")

            try {
                // Any of the three caught errors marks the library missing, and continue skips the
                // version lookup, which is only asked for loadable classes.
                Class.forName(value)
            } catch (e: ClassNotFoundException) {
                librariesAvailable.append("\u274C")
                continue
            } catch (e: UnsatisfiedLinkError) {
                librariesAvailable.append("\u274C")
                continue
            } catch (e: NoClassDefFoundError) {
                librariesAvailable.append("\u274C")
                continue
            }
            librariesAvailable.append("\u2714 ").append(LibraryInfo.getVersion(context, key))
        }
        infoString
            .append(librariesAvailable.toString())
            .append("\n\n")
            .append(getString(R.string.eos_ms_tickeos_info_headline_licenses)).append(": \n")

        val licenseArray: ArrayList<String?>
        val betweenWhiteSpaceComparator =
            LicenseComparator()
        // The copy is sorted, so the backend's own license list keeps its order; the panel in
        // onCreateView sorts the same way, so both show the same order.
        licenseArray = ArrayList(backend.getLicenses())
        Collections.sort(licenseArray, betweenWhiteSpaceComparator)
        for (license in licenseArray) {
            infoString.append(license).append("\n")
        }


        infoString.append("\n\n").append(getString(R.string.eos_ms_tickeos_info_title_offset))
            .append(": ")
        // The offset is read in milliseconds from the service's network time; its sign is kept
        // here and only the magnitude is formatted.
        val networkTimeOffset: kotlin.Long = ServiceAccess.getService(
            requireContext()
        )
            .getNetworkTime().getOffset()
        // The detour through Double is exact for any offset below 2^53 ms, so the magnitude equals
        // the absolute long value.
        val sNetworkTimeOffset: kotlin.Long = Math.abs(networkTimeOffset.toDouble()).toLong()

        // Each field keeps only its remainder within the next larger unit: 90061000 ms gives 1
        // day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 90061 % 60 = 1 second, so
        // "01d:01h:01m:01s".
        val offsetString = String.format(
            Locale.GERMANY, "%02dd:%02dh:%02dm:%02ds",
            TimeUnit.MILLISECONDS.toDays(sNetworkTimeOffset),
            TimeUnit.MILLISECONDS.toHours(sNetworkTimeOffset) % TimeUnit.DAYS.toHours(1),
            TimeUnit.MILLISECONDS.toMinutes(sNetworkTimeOffset) % TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(sNetworkTimeOffset) % TimeUnit.MINUTES.toSeconds(1)
        )
        // Only a strictly positive offset gets "+"; zero and negative offsets both get "-", so no
        // offset shows as "-00d:00h:00m:00s".
        infoString.append(if (networkTimeOffset > 0) "+$offsetString" else "-$offsetString")
            .append("\n\n").append(getString(R.string.eos_ms_tickeos_info_title_life_time)).append(
                ": "
            ).append(BackendManager.getActiveBackend().getLifeTime() / 1000).append(" Seconds").append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_title_last_sync)).append(": ")
        // Stays "-" when the computed time is not positive or any step in the try block throws.
        var value: String? = "-"
        try {
            // Adds now minus time since boot, which is the boot moment in epoch milliseconds, so a
            // stored value counted from boot becomes an epoch time; the stored default is -1.
            val time =
                (PrefsUtil.getLong(
                    requireContext(),
                    MobileShopPrefKey.LAST_MANIFEST_SYNC,
                    -1L
                )
                    + System.currentTimeMillis()
                    - SystemClock.elapsedRealtime())
            if (time > 0) {
                value = LocalDateTime.ofInstant(Instant.ofEpochMilli(time), zoneId)
                    .format(pattern)
            }
        } catch (e: Exception) {
            LogCat.d(
                "AppInfoFragment", "onCreateView Date ParseException" + e.message
            )
        }

        // Formats the fixed 1200000 ms as whole hours and leftover minutes: 0 hours and 20
        // minutes, so the text is "00h:20m".
        val sFullManifestUpdateInterval: kotlin.Long = Math.abs(
            1200000L.toDouble()
        ).toLong()
        val remainingUpdateInterval = String.format(
            Locale.GERMANY, "%02dh:%02dm",
            TimeUnit.MILLISECONDS.toHours(sFullManifestUpdateInterval),
            TimeUnit.MILLISECONDS.toMinutes(sFullManifestUpdateInterval) -
                TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS
                        .toHours(
                            sFullManifestUpdateInterval
                        )
                )
        )
        // The sync line reads as the formatted time or "-", followed by the interval in brackets.
        infoString
            .append("$value ($remainingUpdateInterval)")
            .append("\n\n").append(getString(R.string.eos_ms_tickeos_info_title_last_payment))
            .append(": ").append(
                ServiceAccess.getService(
                    requireContext()
                ).getPaymentStore().getLastPayment()
            )
            .append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_title_anonymous_type)).append(": ").append(
                PrefsUtil.getString(
                    requireContext(), MobileShopPrefKey.ANONYMOUS_TYPE,
                    "none"
                )
            )
            .append("\n\n")
            .append(getString(R.string.eos_ms_tickeos_info_title_locale_preferences)).append(": ")
            .append(LocaleListCompat.wrap(LocaleList.getDefault()).toLanguageTags())
            .append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_title_locale_configuration)).append(": ")
            .append(LocaleListCompat.wrap(resources.configuration.locales).toLanguageTags())
            .append("\n")
            .append(getString(R.string.eos_ms_tickeos_info_title_locale_default)).append(": ")
            .append(resources.configuration.locales[0].toLanguageTag())

        i.putExtra(Intent.EXTRA_TEXT, infoString.toString())
        // The rfc822 type limits the chooser to apps that accept mail-style messages.
        i.type = "message/rfc822"
        startActivity(Intent.createChooser(i, getString(R.string.eos_ms_btn_send)))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false, as the fragment manager adds the returned view to the container
        // itself.
        val view = inflater.inflate(R.layout.eos_ms_fragment_app_info, container, false)

        val lifecycleOwner = viewLifecycleOwner

        // The inner blocks run only while the view lifecycle is STARTED, after this method has
        // returned, and are cancelled on stop and restarted on the next start, so the collectors
        // resubscribe each time.
        lifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.providerName.collect { provider: String? ->
                        mProviderName.headlineText = provider

                        // Only this exact provider string gets a click listener; other values show
                        // the name without one.
                        if (provider == "MobilePlusTicketSecurityProvider") {
                            mProviderName.setOnClickListener(ProviderClickListener(this@AppInfoFragment))
                        }
                    }
                }
                launch {
                    // A null device id from the view model falls back to the id from
                    // DeviceIdProvider, so the item never shows null.
                    viewModel.deviceId.collect { id: String? ->
                        mDeviceId.headlineText = id ?: DeviceIdProvider.getDeviceId(requireContext())
                    }
                }
                launch {
                    viewModel.certificate.collect { cert: TicketSecurityCertificateInfo? ->
                        Objects.toString(cert)

                        // A null certificate leaves the current expiration text and listener as
                        // they were.
                        cert?.also { certificate ->
                            val fmt: DateTimeFormatter =
                                DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)

                            // The expiration date is shown in the localized MEDIUM style, unlike
                            // the fixed pattern used in the email.
                            mCertificateExpDate.headlineText =
                                CertificateHelper.getExpirationDate(certificate).format(fmt)
                            mCertificateExpDate.setOnClickListener(
                                CertificateClickListener(this@AppInfoFragment, certificate)
                            )
                        }
                    }
                }
            }
        }

        // Initialize variables

        mVersionPanel = view.findViewById(R.id.version_panel)
        mCustomerPanel = view.findViewById(R.id.customer_panel)
        mDevicePanel = view.findViewById(R.id.device_panel)
        mDependenciesPanel = view.findViewById(R.id.dependencies_panel)
        mLicensesPanel = view.findViewById(R.id.licenses_panel)

        view.findViewById<EosUiButton>(R.id.btn_send).setOnClickListener(this)

        val backend: Backend = BackendManager.getActiveBackend()

        // Shadows the field with the same formatter, so BUILD_DATE is parsed exactly as in
        // onClick.
        val dateTimeFormatter: DateTimeFormatter = dateTimeFormatter

        //Add Views to panels
        val bTime: LocalDateTime
        // The same fallback as in onClick: an unparsable build date is logged and shown as the
        // epoch start.
        bTime = try {
            LocalDateTime.parse(
                BuildInfo.getProperty(requireContext(), BuildProperty.BUILD_DATE),
                dateTimeFormatter
            )
        } catch (e: DateTimeParseException) {
            LogCat.d(
                "AppInfoFragment",
                "setVersionInfo DateTimeParseException:" + e.message
            )
            LocalDateTime.of(1970, 1, 1, 0, 0, 0)
        }
        // Every info row follows one pattern: build an item with the icon style, set headline and
        // subtitle, set the icon if the style created one, then append it to its panel.
        val versionLibCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        versionLibCursor.headlineText = (
            requireContext().resources.getString(
                R.string.eos_ms_tickeos_app_name
            ) + " release " + BuildInfo.getProperty(requireContext(), BuildProperty.VERSION)
            )
        versionLibCursor.subtitleText = (getString(R.string.eos_ms_tickeos_info_subtitle_library))
        if (versionLibCursor.leftIconView != null) versionLibCursor.leftIconView!!
            .setIconDrawableRes(R.drawable.eos_ui_ic_sdcard)
        mVersionPanel.addView(versionLibCursor)

        val versionApiCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        versionApiCursor.headlineText = (Backend.getApiVersion())
        versionApiCursor.subtitleText = (getString(R.string.eos_ms_mobile_service_api_name))
        if (versionApiCursor.leftIconView != null) versionApiCursor.leftIconView!!
            .setIconDrawableRes(R.drawable.eos_ui_ic_sdcard)
        mVersionPanel.addView(versionApiCursor)

        val versionBranchCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        versionBranchCursor.headlineText = (BuildInfo.getProperty(requireContext(), BuildProperty.BRANCH))
        versionBranchCursor.subtitleText = (getString(R.string.eos_ms_tickeos_info_subtitle_branch))
        if (versionBranchCursor.leftIconView != null) versionBranchCursor.leftIconView!!
            .setIconDrawableRes(R.drawable.eos_ui_ic_sdcard)
        mVersionPanel.addView(versionBranchCursor)

        val versionRevisionCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        versionRevisionCursor.headlineText = (
            getString(R.string.eos_ms_tickeos_info_title_revision) + " " + BuildInfo.getProperty(
                requireContext(), BuildProperty.REVISION
            ) + " - " + BuildInfo.getProperty(
                requireContext(), BuildProperty.COMMIT_HASH
            )
            )
        // The build time is shown here in the localized MEDIUM style rather than the fixed
        // pattern.
        versionRevisionCursor.subtitleText =
            (bTime.format(
                DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
            ))
        if (versionRevisionCursor.leftIconView != null) versionRevisionCursor.leftIconView!!
            .setIconDrawableRes(R.drawable.eos_ui_ic_time)
        mVersionPanel.addView(versionRevisionCursor)

        val customerMerchantIdCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        // The customer rows have no subtitle, only the icon.
        customerMerchantIdCursor.headlineText = (backend.getVuIdentifier())
        if (customerMerchantIdCursor.leftIconView != null) customerMerchantIdCursor.leftIconView!!
            .setIconDrawableRes(R.drawable.eos_ui_ic_cart)
        mCustomerPanel.addView(customerMerchantIdCursor)

        val customerAppIdCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        customerAppIdCursor.headlineText = (
            backend.getApplicationKey() + " " + BuildInfo.getProperty(
                requireContext(), BuildProperty.VERSION
            )
            )
        if (customerAppIdCursor.leftIconView != null) customerAppIdCursor.leftIconView!!
            .setIconDrawableRes(R.drawable.eos_ui_ic_cart)
        mCustomerPanel.addView(customerAppIdCursor)

        val deviceOsVersionCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        deviceOsVersionCursor.headlineText = ("Android " + Backend.getOsVersion())
        deviceOsVersionCursor.subtitleText = (getString(R.string.eos_ms_tickeos_info_subtitle_os))
        if (deviceOsVersionCursor.leftIconView != null) deviceOsVersionCursor.leftIconView!!
            .setIconDrawableRes(R.drawable.eos_ui_ic_mobile)
        mDevicePanel.addView(deviceOsVersionCursor)

        val deviceModelCursor = EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle)
        deviceModelCursor.headlineText = (Backend.getDeviceName())
        deviceModelCursor.subtitleText = (getString(R.string.eos_ms_tickeos_info_subtitle_device))
        deviceModelCursor.leftIconView!!.setIconDrawableRes(R.drawable.eos_ui_ic_mobile)
        mDevicePanel.addView(deviceModelCursor)
        var badge: EosUiBadgeDouble
        var badgeTitle: String
        var positivFlow: Boolean
        // one badge per library: name on the left, version with check mark or a cross on the right
        for ((key, value) in LibraryInfo.LIBRARIES.entries) {
            badge = EosUiBadgeDouble(requireContext())
            val layoutParams =
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            val margin =
                resources.getDimension(R.dimen.eos_ms_eos_default_list_item_margin_horizontal)
                    .toInt()
            val margin1 =
                requireContext().resources.getDimension(R.dimen.eos_ms_eos_default_list_item_margin_vertical)
                    .toInt()
            // Horizontal margin on both sides and vertical margin only below, so badges stack with
            // a gap between them.
            layoutParams.setMargins(margin, 0, margin, margin1)
            badge.layoutParams = layoutParams
            badge.setType(EosUiBadgeDouble.Type.DOUBLE_LIGHT)
            badge.setLeftText(key)
            badgeTitle = "\u274C"
            positivFlow = false
            // positivFlow turns true only when the class loads; any of the caught errors leaves
            // the cross title.
            try {
                Class.forName(value)
                positivFlow = true
            } catch (ignore: ClassNotFoundException) {
            } catch (ignore: UnsatisfiedLinkError) {
            } catch (ignore: NoClassDefFoundError) {
            }
            if (positivFlow) {
                // A found library gets its version followed by a check mark, the reverse of the
                // email, where the mark comes first.
                badgeTitle = LibraryInfo.getVersion(requireContext(), key) + " \u2714"
            }
            badge.setRightText(badgeTitle)
            mDependenciesPanel.addView(badge)
        }

        val licenseArray: ArrayList<String?>
        val betweenWhiteSpaceComparator =
            LicenseComparator()
        // Sorted with the same comparator as in onClick, so the panel and the email list licenses
        // in the same order.
        licenseArray = ArrayList(backend.getLicenses())
        Collections.sort(licenseArray, betweenWhiteSpaceComparator)
        for (license in licenseArray) {
            val licenseCursor = EosUiListItem(
                requireContext(), null,
                R.attr.eosUiListItemSubtitle
            )
            val layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Negative top, right and bottom margins make each license row overlap its neighbours
            // and extend past the right edge.
            layoutParams.setMargins(0, -20, -80, -20)
            licenseCursor.layoutParams = layoutParams
            // The non-null assertion throws NullPointerException on a null entry.
            licenseCursor.headlineText = (license!!)
            mLicensesPanel.addView(licenseCursor)
        }

        // Looked up here, just before its three items are added.
        mSecureTicketingPanel = view.findViewById(R.id.secure_panel)

        // Each secure item starts with an empty headline and a fixed subtitle; the collectors
        // above replace the headline.
        mProviderName = EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle)
        mProviderName.headlineText = ("")
        mProviderName.subtitleText = (getString(R.string.eos_ms_tickeos_info_subtitle_provider))

        mSecureTicketingPanel.addView(mProviderName)

        mDeviceId = EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle)
        mDeviceId.headlineText = ("")
        mDeviceId.subtitleText = (getString(R.string.eos_ms_tickeos_info_subtitle_device_identifier))

        mSecureTicketingPanel.addView(mDeviceId)

        mCertificateExpDate = EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle)
        mCertificateExpDate.headlineText = ("")
        mCertificateExpDate.subtitleText = (
            getString(R.string.eos_ms_tickeos_info_subtitle_certificate_expiration_date)
            )

        mSecureTicketingPanel.addView(mCertificateExpDate)
        return view
    }


    override fun onStart() {
        super.onStart()

        // Triggers the loads on every start; results arrive through the flows that the
        // view-lifecycle collectors read.
        viewModel.loadProviderInfo()

        viewModel.loadCertificateInfo()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        // Adds the Base64-encoded SHA-256 hash of every signature to the list.
        @JvmStatic
        fun collectSignatureHashes(list: ArrayList<String?>, signatures: Array<Signature>) {
            try {
                // getInstance is the only call that can throw NoSuchAlgorithmException, so on that
                // failure the list is left exactly as passed in.
                val messageDigest = MessageDigest.getInstance("SHA-256")
                for (signature in signatures) {
                    // digest() resets the digest after each call, so every hash covers a single
                    // signature; two signatures add two entries in array order after the list's
                    // existing items.
                    messageDigest.update(signature.toByteArray())
                    // Flag 0 is Base64.DEFAULT, whose output ends with a line break.
                    val hashSignature = Base64.encodeToString(messageDigest.digest(), 0)
                    list.add(hashSignature)
                }
            } catch (e: NoSuchAlgorithmException) {
                LogCat.stackTrace(
                    "AppInfoFragment",
                    e
                )
            }
        }
    }
}
