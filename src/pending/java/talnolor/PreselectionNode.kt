/*
 * Serializable preselection node holding a location, a list of edges defaulting to empty, and an
 * optional id.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIPreselectionNode")
class PreselectionNode(
    private var loc: LocationData,
    private var edges: List<PreselectionEdge> = emptyList(),
    private var id: String? = null,
)
