/*
 * A serializable group of tariff info boxes with their messages and an optional caption, where
 * missing fields decode to empty lists or null.
 */
package talnolor

import de.talnolor.tariff.TariffInfoBox
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITariffInfoBoxGroup")
class TariffInfoBoxGroup constructor(
    val msgL: List<Message> = emptyList(),
    val tariffInfoBoxL: List<TariffInfoBox> = emptyList(),
    val caption: String? = null
)
