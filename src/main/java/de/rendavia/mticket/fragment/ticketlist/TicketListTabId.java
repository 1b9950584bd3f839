/*
 * The two tabs into which the ticket list sorts tickets.
 */
package de.rendavia.mticket.fragment.ticketlist;

/**
 * The tabs of the customer's ticket list.
 */
public enum TicketListTabId {
    VALID,
    EXPIRED,
}
