package de.rendavia.mobility.common.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Opens a page in the browser; the result is the URI that the browser returned to the app with
 * (its redirect), or null when the user came back without one. A browser started by the view
 * intent sets none: its return to the app's URI reaches TickeosActivity.handleIntentUri.
 */
object BrowserResultContract : ActivityResultContract<Uri, Uri?>() {
    override fun createIntent(context: Context, input: Uri): Intent = Intent(Intent.ACTION_VIEW, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        intent?.data.takeIf { resultCode == Activity.RESULT_OK }
}
