/*
 * Handles the result of an activity launched for the cropper: on success it sets the crop
 * activity's image from the returned URI, and otherwise it calls M on that activity.
 */
package talnolor

import com.canhub.cropper.j

class CropResultCallback(val owner: Any?) : ResultCallback {
    override fun onResult(value: Any?) {
        val activityRes = value as ResultPayload
        val cropper = owner as j
        // -1 is Activity.RESULT_OK
        if (activityRes.resultCode == -1) {
            val data = activityRes.intent
            // The URI in the returned intent wins; if it is absent, the cropper's stored d is
            // used.
            val uri = data?.data ?: cropper.d
            val cropActivity = cropper.a.a
            if (uri != null) {
                cropActivity.B = uri
                val cropImageView = cropActivity.D
                cropImageView?.setImageUriAsync(uri)
                return
            } else {
                // A success with no URI calls M, just as a failed result does.
                cropActivity.M()
                return
            }
        }
        // Any result code other than -1 ends here.
        cropper.a.a.M()
    }
}
