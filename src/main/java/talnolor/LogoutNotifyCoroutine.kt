/*
 * Calls the logout callback first, then tells each registered logout listener that the user logged
 * out, but only when the session holds a listener handle.
 */
package talnolor

class LogoutNotifyCoroutine(val callback: LogoutCallback, val session: MobileShopSession) {
    suspend fun invokeSuspend() {
        callback.onLogout()
        val handle = session.listenerHandle
        // Without a handle the listeners are not told, though the callback has already run.
        if (handle != null) {
            val iterator = LogoutListeners.listeners.iterator()
            while (iterator.hasNext()) {
                iterator.next().onUserLoggedOut()
            }
        }
    }
}
