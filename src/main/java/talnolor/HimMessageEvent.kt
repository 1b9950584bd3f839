package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class represents a him message event of the hci protocol.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageEvent")
class HimMessageEvent(
    private var sectionNums: List<String> = listOf(),
    private var fDate: String? = null,
    private var fLocX: Int? = null,
    private var fTime: String? = null,
    private var isCurrent: Boolean = false,
    private var tDate: String? = null,
    private var tLocX: Int? = null,
    private var tTime: String? = null
)
