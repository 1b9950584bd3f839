/*
 * Builds a disposable for an image request. A view target shares one disposable per request
 * manager, under a lock on that manager, and any other target gets a one-shot disposable.
 */
package talnolor

import android.os.Looper

object ImageTargetFactory {
  @JvmStatic
  fun createTarget(request: ImageRequest, target: Deferred): Disposable {
    return when (val c = request.target) {
      is ViewTarget -> {
        val h = c.view.requestManager
        synchronized(h) {
          val current = h.currentDisposable
          // A restarted request on the main thread reuses the existing disposable
          if (current != null && Looper.myLooper() == Looper.getMainLooper() && h.isRestart) {
            h.isRestart = false
            current.job = target
            return current
          }
          // Before a fresh disposable is made, any pending clear on the manager is cancelled and
          // forgotten.
          h.pendingClear?.cancel(null)
          h.pendingClear = null
          ViewTargetDisposable(h.view, target).also {
            h.currentDisposable = it
          }
        }
      }
      else -> OneShotDisposable(target)
    }
  }
}
