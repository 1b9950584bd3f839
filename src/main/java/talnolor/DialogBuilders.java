/*
 * Builds Material alert dialogs, either with a fixed title and message or from a list of labeled
 * actions. In the action form, two or more actions become a list of tappable items, exactly one
 * becomes the positive button, and an empty list returns a bare builder.
 */
package talnolor;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class DialogBuilders {

    /**
     * A dialog with the title and message.
     */
    public static MaterialAlertDialogBuilder create(Context context, int title, int message) {
        return new MaterialAlertDialogBuilder(context).setTitle(title).setMessage(message);
    }

    /*
     * Several actions are shown as a list of items, a single action as a button.
     */
    public static MaterialAlertDialogBuilder createDialog(Context context, ArrayList builderActions) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
        // The raw list must hold only LabeledClickListener objects, because the casts below throw
        // ClassCastException for anything else.
        int size = builderActions.size();
        int i = 0;
        if (size > 1) {
            CharSequence[] labelArray = new CharSequence[size];
            while (i < size) {
                labelArray[i] = ((DialogBuilders.LabeledClickListener)builderActions.get(i)).label;
                i++;
            }
            // Labels are filled in list order, so item position i maps back to builderActions
            // index i inside LabeledItemClickListener.
            dialogBuilder.setItems(labelArray, new LabeledItemClickListener(builderActions));
        }
        else if (size == 1) {
            dialogBuilder.setCustomTitle(null);
            // One object serves as both the label source and the click handler, since
            // LabeledClickListener is itself a DialogInterface.OnClickListener.
            dialogBuilder.setPositiveButton(((DialogBuilders.LabeledClickListener)builderActions.get(0)).label,
                    (DialogInterface.OnClickListener)builderActions.get(0));
        }
        return dialogBuilder;
    }

    /**
     * Pairs a dialog click handler with the text shown for it; subclasses supply onClick.
     */
    public static abstract class LabeledClickListener implements DialogInterface.OnClickListener {
        public final CharSequence label;

        public LabeledClickListener(CharSequence label) {
            this.label = label;
        }
    }
}
