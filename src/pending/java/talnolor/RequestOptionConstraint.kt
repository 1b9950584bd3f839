/*
 * Serializable pair of an option name and an untyped value, which OptionValueSerializer encodes.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("de.talnolor.data.request.options.model.RequestOptionConstraint")
@Serializable
data class RequestOptionConstraint(val option: String, @Serializable(with = OptionValueSerializer::class) val value: Any? = null)
