/*
 * When invoked, removes the attach-state listener from the view and drops the release listener
 * from the view's pooling listener list.
 */
package talnolor

import androidx.compose.ui.platform.AbstractComposeView

class ComposeDetachCallback(val view: AbstractComposeView, val attachListener: ViewAttachListener, val listener: PoolReleaseListener) :
  Function0<Unit> {
  override fun invoke() {
    view.removeOnAttachStateChangeListener(attachListener)
    view.poolingListenerHolder.listeners.remove(listener)
  }
}
