package talnolor

import de.talnolor.app.MainConfig

/**
 * The shop's settings in the app's configuration (config.properties): whether ticket barcodes are
 * made on the device, and the key of the stored week codes.
 */
class MobileShopConfig private constructor(private val config: MainConfig) {
    fun isAztecGenerationEnabled(): Boolean = config.getBoolean("AZTEC_GENERATION_ENABLED", false)

    fun getSecretKey(): String = config.getString("WEEK_CODE_KEY", "")

    companion object {
        @JvmStatic
        fun getInstance() = MobileShopConfig(MainConfig.init(AppContext.get()))
    }
}
