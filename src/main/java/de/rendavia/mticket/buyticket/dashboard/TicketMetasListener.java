/*
 * TicketsTask calls renderTicket and then updateTicketListButton with the same list of still-valid
 * tickets.
 */
package de.rendavia.mticket.buyticket.dashboard;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.util.List;

/**
 * Shows the customer's valid tickets.
 */
public interface TicketMetasListener {
    void renderTicket(List<BaseTicketMeta> list);

    void updateTicketListButton(List<BaseTicketMeta> tickets);
}
