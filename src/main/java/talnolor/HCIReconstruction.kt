/*
 * Serializable model stored under a fixed serial name, with private fields. Only ctx can be read
 * from outside, and only date can be written.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstruction")
class HCIReconstruction(
    private var secDataL: List<HCIReconstructionSecData> = emptyList(),
    private var conId: String? = null,
    private var ctx: String? = null,
    private var date: String? = null,
    private var rBhv: HCIReconstructionBehavior = HCIReconstructionBehavior.OC,
) {
    fun getCtx(): String? = ctx

    fun setDate(date: String?) {
        this.date = date
    }
}
