/*
 * Defines the kinds of message, serialized by their names, and a short alias for the model's
 * message.
 */
package talnolor

import kotlinx.serialization.Serializable

/** The kind of a message: information, a warning, or an icon that shows as a symbol only. */
@Serializable
enum class MessageType { INFO, WARNING, ICON }

typealias Message = de.talnolor.model.Message
