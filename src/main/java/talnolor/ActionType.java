/*
 * AUTHORIZATION is the only type an option can have.
 */
package talnolor;

/** The type of a ticket's option on the shop's info screen (de.rendavia.mticket.ticket.action.TicketAction). */
public enum ActionType {
    AUTHORIZATION
}
