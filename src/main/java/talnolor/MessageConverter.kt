/*
 * Converts message data into models: an instance turns a tariff's messages for its scope into
 * TextModels, and the companion resolves integer references into the common data's texts.
 */
package talnolor

import de.talnolor.model.Message

/**
 * Turns the message references of HCI results into messages; an instance picks the messages of a
 * tariff entry for the place that its template names.
 */
class MessageConverter(private val template: MessageScope) {
    /**
     * Each message that MessageProvider finds for the scope's name becomes one TextModel, in the
     * provider's order.
     */
    fun convert(messages: TariffMessages): List<TariffMessage> =
        MessageProvider().messagesFor(messages, template.name).map { TextModel(it) }

    /**
     * A missing common data or reference list gives an empty list rather than an error; resolvable
     * references keep their order, so refs [2, 0] give the text at 2 first.
     */
    companion object {
        /** The messages of the common texts that the references name; unknown references are left out. */
        @JvmStatic
        fun toMessages(common: CommonData, refs: List<Int>): List<Message> =
            refs.mapNotNull { resolveIndex(common.texts, it)?.text }.map { Message(it) }

        /** The messages that the references name, none without common data. */
        @JvmStatic
        fun convert(common: CommonData?, refs: List<Int>?): List<Message> =
            if (common == null || refs == null) emptyList() else toMessages(common, refs)
    }
}
