/*
 * Converters from HCI tariff models to app models, and the default traveller that tariff searches
 * use.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.model.StyleModel
import de.talnolor.model.TariffSourceModel

object StyleConverter {
    /**
     * argb is narrowed with toInt, which keeps the low 32 bits: 0xFFFF0000 becomes -65536, the
     * same ARGB colour as an Int.
     */
    fun convert(style: Style, common: CommonData?): StyleModel = StyleModel(style.name, style.argb?.toInt())
}

object TariffSourceConverter {
    fun convert(source: TariffSource): TariffSourceModel = TariffSourceModel(source.name, source.url)
}

/**
 * The traveller that tariffs are sought for when a search names none (config
 * TARIFF_TRAVELLER_DEFAULT, else adult), read once.
 */
object FareFilterDefaults {
    var traveller: String? = null
        private set

    /**
     * Once traveller is set, later calls do nothing.
     */
    fun prepare() {
        if (traveller == null) {
            // Falls back to "adult" when there is no MainConfig instance.
            traveller = MainConfig.instance?.getString("TARIFF_TRAVELLER_DEFAULT", "adult") ?: "adult"
        }
    }
}
