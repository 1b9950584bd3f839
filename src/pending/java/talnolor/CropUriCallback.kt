/*
 * Takes a picked image Uri for CropImageActivity, stores it, and starts loading it asynchronously
 * into the crop view.
 */
package talnolor

import android.net.Uri
import com.canhub.cropper.CropImageActivity

class CropUriCallback(val host: Any) : ActivityResultCallback {
    override fun onUriResult(o: Any?) {
        val uri = o as Uri?
        val host = host as CropImageActivity
        // No uri means the pick was cancelled
        if (uri == null) {
            host.setResultCancel()
            return
        }
        host.cropImageUri = uri
        val cropImageView = host.cropImageView
        // With no view, the uri is still stored but not loaded.
        cropImageView?.setImageUriAsync(uri)
    }
}
