package talnolor

import kotlinx.coroutines.withContext

class LogoutRequestCoroutine(val session: MobileShopSession, val callback: LogoutCallback) {
    suspend fun invokeSuspend() {
        try {
            val request = session.logoutRequest.get()
            val response = request.execute()
            // A non-200 status also runs the local logout. A result of another type throws here and
            // takes the catch path.
            if ((response as ApiResult.Status).code == 200) {
                val localLogout = session.localLogout.get()
                localLogout.perform()
            } else {
                val localLogout = session.localLogout.get()
                localLogout.perform()
            }
        } catch (e: Throwable) {
            // The local session is cleared even when the server logout fails.
            ErrorLogger.logError("MobileShopSession", e)
            val localLogout = session.localLogout.get()
            localLogout.perform()
        }
        // Runs after both paths, so the session is reset whatever the server returned.
        session.resetSession()
        val dispatcher = session.dispatchers.dispatcher()
        withContext(dispatcher) {
            LogoutNotifyCoroutine(callback, session).invokeSuspend()
        }
    }
}
