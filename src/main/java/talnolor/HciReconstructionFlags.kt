/*
 * Holds boolean switches that are serialized as one object. Gap acceptance and strict category,
 * non-blank id and number matching default to true, and every other switch defaults to false.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fields are private vars with no accessors, so they are only read through serialization. The
 * fixed serial name keeps the encoded type name separate from the Kotlin class name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionFlags")
class HciReconstructionFlags(private var acceptGaps: Boolean = true, private var allowDummySections: Boolean = false, private var enableLinkedFootpaths: Boolean = false, private var enableReplacements: Boolean = false, private var enableRtFullSearch: Boolean = false, private var filterFootpaths: Boolean = false, private var flagAllNonReachable: Boolean = false, private var ignoreTimes: Boolean = false, private var matchCatStrict: Boolean = true, private var matchIdNonBlank: Boolean = true, private var matchIdStrict: Boolean = false, private var matchNumStrict: Boolean = true, private var matchRtType: Boolean = false, private var replaceWithDetours: Boolean = false) {
}
