/*
 * Gathers what the app info shows: build properties from BuildConfig and the installed package,
 * the versions of two bundled libraries, a licence sort order, and the last payment text kept in
 * shared preferences.
 */
package talnolor

import android.content.Context
import com.telsatix.android.smt.SmtController
import de.cydenor.etmo.api.MoticsFactory
import de.rendavia.mticket.info.AppVersionInfo
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.talnolor.android.BuildConfig

/** What the app info tells of the build. */
enum class BuildProperty { VERSION, BRANCH, FLAVOR, REVISION, COMMIT_HASH, BUILD_DATE }

/** The build's properties: the installed version and the build's configuration. */
object BuildInfo {
    @JvmStatic
    fun getProperty(context: Context, property: BuildProperty): String = when (property) {
        // The installed version name wins; BuildConfig's name is used only when AppVersionInfo
        // gives null.
        BuildProperty.VERSION -> AppVersionInfo.getVersionName(context) ?: BuildConfig.VERSION_NAME
        BuildProperty.BRANCH -> BuildConfig.BUILD_TYPE
        BuildProperty.FLAVOR -> BuildConfig.FLAVOR
        BuildProperty.REVISION -> BuildConfig.VERSION_CODE.toString()
        BuildProperty.COMMIT_HASH -> BuildConfig.BUILD_GIT_COMMIT
        BuildProperty.BUILD_DATE -> BuildConfig.BUILD_YEAR
    }
}

/** The ticket-security libraries that the app bundles: name to a class of each, and their versions. */
object LibraryInfo {
    /**
     * linkedMapOf keeps insertion order, so Motics is listed before SMT.
     */
    val LIBRARIES = linkedMapOf(
        "Motics" to "de.cydenor.etmo.api.MoticsFactory",
        "SMT" to "com.telsatix.android.smt.SmtController",
    )

    /**
     * Any name other than Motics reads the SMT library's version, not just "SMT".
     */
    fun getVersion(context: Context, name: String): String = when (name) {
        "Motics" -> MoticsFactory.getLibraryVersion()
        else -> SmtController.getInstance().libraryProperties.libraryVersion
    }
}

/** Orders licences alphabetically, ignoring case and the white space around them. */
class LicenseComparator : Comparator<String?> {
    /**
     * Nulls count as empty strings, so null sorts before any text, and " b" compares equal to "B".
     */
    override fun compare(a: String?, b: String?) = String.CASE_INSENSITIVE_ORDER.compare(a.orEmpty().trim(), b.orEmpty().trim())
}

/** The shop's last payment, as the purchase keeps it. */
class PaymentStore(private val context: Context) {
    /**
     * Returns "-" when nothing has been stored.
     */
    fun getLastPayment(): String = PrefsUtil.getPreferences(context).getString("tickeos_last_payment", null) ?: "-"

    fun setLastPayment(payment: String) = PrefsUtil.getPreferences(context).edit().putString("tickeos_last_payment", payment).apply()
}
