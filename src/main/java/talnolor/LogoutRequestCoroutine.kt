package talnolor

import kotlinx.coroutines.withContext

class LogoutRequestCoroutine(val session: MobileShopSession, val callback: LogoutCallback) {
    suspend fun invokeSuspend() {
        try {
            val request = session.logoutRequest.get()
            val response = request.execute()
            // Any status runs the local logout. A result of another type throws here and takes the
            // catch path.
            response as ApiResult.Status
            val localLogout = session.localLogout.get()
            localLogout.perform()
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
