/*
 * Holds a serializable journey search result; lists default to empty, the status to OK and the
 * other fields to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the private field is encoded under the name lineXml, because the delegated public property
 * has no backing field.
 */
@Serializable
class JourneyMatchResult(
    var common: CommonData? = null,
    var groups: List<JourneyGroup> = emptyList(),
    var jnyL: List<Journey> = emptyList(),
    var techMsgL: List<String> = emptyList(),
    var fpB: String? = null,
    var fpE: String? = null,
    @SerialName("lineXml")
    private var _lineXml: String? = null,
    var planrtTS: String? = null,
    var resultStatus: ResultStatus = ResultStatus.OK
) : ServiceResultContent() {
    // Delegates to the serialized _lineXml field
    var lineXml: String? by VersionedFields.nullable(this::_lineXml, "DYNAMO.1")
}
