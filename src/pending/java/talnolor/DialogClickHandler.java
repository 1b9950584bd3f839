/*
 * Dialog button listener that reports the stored item to the presenter's listener as chosen,
 * passing null as the second argument.
 */
package talnolor;

import android.content.DialogInterface;

import de.rendavia.mticket.TicketingConstants;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final SelectableItem item;
    public final ItemDialogPresenter presenter;

    public DialogClickHandler(ItemDialogPresenter itemDialogPresenter, SelectableItem selectableItem) {
        this.presenter = itemDialogPresenter;
        this.item = selectableItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ItemDialogPresenter itemDialogPresenter = this.presenter;
        String str = TicketingConstants.TAG;
        itemDialogPresenter.listener.onItemChosen(this.item, null);
    }
}
