/*
 * Function object that selects the messages for a tariff view. When the calendar option is exactly
 * true, it reads the connection's message container under sectionKey; for false or null, it reads
 * the tariff under fallbackKey. Messages of type ICON are dropped in both cases.
 */
package talnolor

import de.talnolor.model.Connection
import de.talnolor.tariff.Tariff
import de.talnolor.utils.getMessagesForContainer

class MessageFilter(
    val container: TariffDetailsViewModel,
    val sectionKey: String,
    val fallbackKey: String,
) : (Boolean?, Connection?, Tariff?) -> List<Message> {

    override fun invoke(
        withCalendarOption: Boolean?,
        connection: Connection?,
        tariff: Tariff?
    ): List<Message> {
        val messages =
            if (withCalendarOption == true) {
                container.messageProvider.getMessagesForContainer(connection?.messageContainer, sectionKey)
            } else {
                container.messageProvider.getMessagesForContainer(tariff, fallbackKey)
            }
        return messages.filterNot { it.type == MessageType.ICON }
    }
}
