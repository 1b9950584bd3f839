/*
 * TicketDownloadTask calls it on the main thread, and only when the ticket was found among the
 * valid ones.
 */
package de.rendavia.mticket.buyticket.dashboard;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;

/**
 * Is told that a ticket's stored data (its template, parameters, actions) has come.
 */
public interface TicketMetaUpdateListener {
    void onTicketMetaUpdated(BaseTicketMeta ticketMeta);
}
