/*
 * Turns a failed session load into a thrown exception so callers can use try/catch; any other
 * result returns normally.
 */
package talnolor

/** Loads the signed-in customer's data; fails when the backend doesn't know the session. */
class CustomerDataHandler(private val session: MobileShopSession) {
    suspend fun load() {
        (session.loadSession() as? MobileShopSession.Result.Failure)?.let { throw it.throwable }
    }
}
