/*
 * Ticket action for the AUTHORIZATION type, offered only for tickets that report themselves
 * authorizable. Performing it adds a LinkExternalEntitlementFragment through the hosting
 * activity's navigator.
 */
package talnolor;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.ticket.action.TicketAction;

public final class TickeosAuthorizationAction extends TicketAction {
    @Override
    public final boolean isAvailable(Ticket ticket) {
        return ticket.isAuthorizable();
    }

    @Override
    public final boolean handles(ActionType actionType) {
        return actionType == ActionType.AUTHORIZATION;
    }

    @Override
    public final void perform(InfoOptionFragment infoOptionFragment) {
        // A fragment hosted by another activity, or detached with a null activity, fails this
        // check and ends in the IllegalStateException below.
        if (infoOptionFragment.getActivity() instanceof TickeosActivity) {
            ((TickeosActivity) infoOptionFragment.getActivity()).getNavigator().add(new LinkExternalEntitlementFragment(), null, true, "LinkExternalEntitlementFragment");
        } else {
            throw new IllegalStateException("couldn't perform action without TickeosActivity!");
        }
    }
}
