package talnolor

/**
 * The shop's logout listeners, which hear when the customer logged out.
 */
object LogoutListeners {
    @JvmField
    val listeners = mutableListOf<LogoutListener>()

    @JvmStatic
    fun addListener(listener: LogoutListener) {
        listeners.add(listener)
    }
}
