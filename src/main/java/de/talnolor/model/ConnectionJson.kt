/*
 * Writes a connection as three strings (id, date in the form toHci gives, reconstruction context)
 * and reads it back into a Connection with only those fields. The rest is filled with empty or
 * neutral values, so the receiver must rebuild the connection from the context before using its
 * sections, stops or tariffs.
 */
package de.talnolor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import talnolor.DateValue

/**
 * The bundle form of a connection: its id, date and reconstruction context. The connection read
 * back has no sections; its receiver rebuilds it from the context.
 */
object ConnectionSerializer : KSerializer<Connection> {
    @Serializable
    private class Form(val id: String? = null, val date: String? = null, val ctxRecon: String? = null)

    override val descriptor = Form.serializer().descriptor

    /**
     * A null date is written as null rather than being formatted.
     */
    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: Connection) =
        encoder.encodeSerializableValue(Form.serializer(), Form(value.id, value.date?.toHci(), value.reconstructionContext))

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): Connection {
        val form = decoder.decodeSerializableValue(Form.serializer())
        // Sections are an empty list, changes 0, duration and tariffs null; the subscription id is
        // not kept, and an absent date stays null instead of being parsed.
        return Connection(form.id, form.date?.let { DateValue.parse(it) }, emptyList(), 0, null, form.ctxRecon, null)
    }
}
