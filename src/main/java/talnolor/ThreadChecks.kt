/*
 * Fails with an IllegalStateException when called on any thread other than the main looper's.
 */
package talnolor

import android.os.Looper

object ThreadChecks {
    @JvmStatic
    fun assertMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Not on the main thread" }
    }
}
