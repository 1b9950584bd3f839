package de.rendavia.mticket.ticket;

/**
 * A screen that shows the stored tickets (TicketStore) and is kept up to date with them.
 */
public interface TicketUpdateListener {
}
