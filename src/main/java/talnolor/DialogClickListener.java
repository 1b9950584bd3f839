package talnolor;

import android.content.DialogInterface;

/**
 * Dialog listener that finishes the flow of the owning fragment when clicked.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final TConnectBrowserFragment owner;

    public DialogClickListener(TConnectBrowserFragment tconnectFragment) {
        this.owner = tconnectFragment;
    }

    /**
     * Any button finishes the flow, because the button index n is not checked.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        String serverId = TConnectBrowserFragment.Companion.getSERVER_ID();
        owner.finishFlow();
    }
}
