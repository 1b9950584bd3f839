/*
 * Reads the shop's settings from MainConfig, with false as the default for the flags; the nested
 * Settings and Purchase classes read the same config instance.
 */
package talnolor

import de.talnolor.app.MainConfig

/**
 * The shop's settings in the app's configuration (config.properties): whether ticket barcodes are
 * made on the device, and the key of the stored week codes.
 */
class MobileShopConfig private constructor(private val config: MainConfig) {
    fun isAztecGenerationEnabled(): Boolean = config.getBoolean("AZTEC_GENERATION_ENABLED", false)

    fun getSecretKey(): String = config.getString("WEEK_CODE_KEY", "")

    fun settings() = Settings()

    inner class Settings {
        fun purchase() = Purchase()
    }

    /** Whether a guest may buy (PURCHASE_ALLOWS_ANONYMOUS). */
    inner class Purchase {
        fun allowsAnonymous(): Boolean = config.getBoolean("PURCHASE_ALLOWS_ANONYMOUS", false)
    }

    companion object {
        /**
         * Each call initialises MainConfig with the app context and returns a new wrapper.
         */
        @JvmStatic
        fun getInstance() = MobileShopConfig(MainConfig.init(AppContext.get()))
    }
}
