package talnolor;

import android.content.DialogInterface;

import java.util.List;

/**
 * Hands a dialog's chosen list item to the action at its position.
 */
public final class LabeledItemClickListener implements DialogInterface.OnClickListener {
    private final List<?> actions;

    public LabeledItemClickListener(List<?> actions) {
        this.actions = actions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((DialogInterface.OnClickListener) actions.get(which)).onClick(dialog, which);
    }
}
