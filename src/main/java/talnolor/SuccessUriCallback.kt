package talnolor

import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback

class SuccessUriCallback(
    val owner: de.rendavia.mticket.BaseTicketFragment,
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(uri: Uri?) {
        // Only a result whose last path segment is "success" is passed on
        if (uri != null && uri.lastPathSegment == "success") {
            val session = this.owner.hostActivity.browserRequest
            val data = session?.browserRequest
            val bundle = Bundle()
            // With no pending request (none made, or lost with the activity) the owner gets null.
            bundle.putParcelable("key", data?.data)
            this.owner.onBrowserSuccess(bundle.getBundle("key"))
        }
    }
}
