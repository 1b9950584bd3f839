package talnolor

import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback

class SuccessUriCallback(
    val owner: de.rendavia.mticket.a,
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(uri: Uri?) {
        // Only a result whose last path segment is "success" is passed on
        if (uri != null && uri.lastPathSegment == "success") {
            val session = this.owner.a_4.J
            val data = session?.c
            val bundle = Bundle()
            // Throws NullPointerException when the session or its data is null, even for a success
            // URI.
            bundle.putParcelable("key", data!!.b)
            this.owner.H0(bundle.getBundle("key"))
        }
    }
}
