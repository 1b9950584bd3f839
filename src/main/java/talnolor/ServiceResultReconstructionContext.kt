/*
 * Serializable service result content holding four lists, each empty by default so that absent
 * fields deserialize to empty lists.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ReconstructionContextConverter")
class ServiceResultReconstructionContext(
    private var baimL: List<Boolean> = emptyList(),
    private var ctxL: List<String> = emptyList(),
    private var storageIdL: List<String> = emptyList(),
    private var techMsgL: List<String> = emptyList()
) : ServiceResultContent() {
    /**
     * Read-only view of baimL; the other three lists have no public accessor.
     */
    val baimList: List<Boolean>
        get() = baimL
}
