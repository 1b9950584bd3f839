/*
 * Both flags are read from MainConfig on every call, with true passed as the fallback, so nothing
 * is cached here.
 */
package talnolor

import de.talnolor.app.MainConfig

/**
 * The shop's settings in the app's configuration: whether the shop can be used without a login
 * (TICKEOS_LOGIN_OPTIONAL) and by an anonymous customer (TICKEOS_ANONYMOUS_USE).
 */
class SdkSettings private constructor() {
    fun isLoginOptional(): Boolean = MainConfig.instance.getBoolean("TICKEOS_LOGIN_OPTIONAL", true)

    fun isAnonymousUseAllowed(): Boolean = MainConfig.instance.getBoolean("TICKEOS_ANONYMOUS_USE", true)

    companion object {
        // One instance for the process; the class has no state of its own.
        private val INSTANCE = SdkSettings()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
