/*
 * Closed set of ticket events: cart count change, error message, or thrown exception.
 */
package talnolor

sealed class TicketEvent {
    data class TicketsInCartChangedEvent(val changed: Int) : TicketEvent()

    data class TicketsErrorEvent(val errorMessage: String) : TicketEvent()

    data class ThrowableEvent(val throwable: Throwable) : TicketEvent()
}
