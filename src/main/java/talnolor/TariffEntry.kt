package talnolor

/** An entry of a tariff list (a fare set, a fare, an info box) with the messages that it carries. */
interface TariffEntry {
    val messages: List<Message>
}
