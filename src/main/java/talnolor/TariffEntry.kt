/*
 * Tariff entries expose their messages, and each message's type decides whether it shows as an
 * icon or as text.
 */
package talnolor

/** An entry of a tariff list (a fare set, a fare, an info box) with the messages that it carries. */
interface TariffEntry {
    val messages: List<Message>
}

/** The messages of a tariff entry, as a caption shows them. */
typealias TariffMessages = TariffEntry

/** A message of a tariff entry at a place, of its kind (an icon, or a text). */
interface TariffMessage {
    val type: MessageType
}
