/*
 * Keeps a list of listeners and passes each error, finish and cancel callback from
 * ForwardingListener on to all of them. Adding, removing and forwarding all lock the registry, so
 * the list never changes during a round.
 */
package talnolor

@Serializable3
abstract class ListenerRegistry<T : ResultListener> {
  @JvmField
  val listeners: ArrayList<T> = ArrayList()

  @Synchronized
  fun addListener(listener: T) {
    this.listeners.add(listener)
  }

  @Synchronized
  fun removeListener(listener: T) {
    this.listeners.remove(listener)
  }

  // Passes every callback on to all registered listeners
  open inner class ForwardingListener : ResultListener {
    final override fun onError(code: ApiError) {
      synchronized(this@ListenerRegistry) {
        // Looping over a copy lets a listener remove itself during its callback without a
        // ConcurrentModificationException.
        for (listener in ArrayList(listeners)) {
          listener.onError(code)
        }
      }
    }

    final override fun onFinish() {
      synchronized(this@ListenerRegistry) {
        for (listener in ArrayList(listeners)) {
          listener.onFinish()
        }
      }
    }

    final override fun onCancel() {
      synchronized(this@ListenerRegistry) {
        for (listener in ArrayList(listeners)) {
          listener.onCancel()
        }
      }
    }
  }
}
