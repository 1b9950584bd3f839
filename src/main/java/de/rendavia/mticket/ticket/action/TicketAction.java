package de.rendavia.mticket.ticket.action;

import talnolor.ActionType;
import talnolor.InfoOptionFragment;
import talnolor.Ticket;

/**
 * An option that the customer's tickets offer on the shop's info screen ({@link InfoOptionFragment}):
 * offered where a ticket makes it available, known by its type, and performed from that screen.
 */
public abstract class TicketAction {
    public abstract boolean isAvailable(Ticket ticket);

    public abstract boolean handles(ActionType actionType);

    public abstract void perform(InfoOptionFragment infoOptionFragment);
}
