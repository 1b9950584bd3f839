/*
 * Immutable settings for one server: fixed auth and done URIs, optional parameter names and URIs,
 * a label, a logo identifier and two flags.
 */
package talnolor

import android.net.Uri

data class TConnectServer(
    val id: String,
    val authUri: Uri,
    val doneUri: Uri,
    val registrationDoneUri: String?,
    val requestCodeParameter: String?,
    val requestErrorParameter: String?,
    val requestErrorDescriptionParameter: String?,
    val label: String,
    val logoResourceIdentifier: String?,
    val personalDataUri: String?,
    val personalDataDoneUri: String?,
    val personalDataCancelUri: String?,
    val hasPKCE: Boolean,
    val useBrowser: Boolean
) {
    /**
     * Returns a copy that differs only in authUri and leaves the original unchanged.
     */
    fun withAuthUri(uri: Uri): TConnectServer = this.copy(authUri = uri)
}
