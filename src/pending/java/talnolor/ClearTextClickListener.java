/*
 * On click, clears the holder's text view. The view is read at click time, so if the holder has
 * none yet, nothing happens.
 */
package talnolor;

import android.view.View;
import android.widget.TextView;

public final class ClearTextClickListener implements View.OnClickListener {

    public final ClearableFieldHolder holder;

    public ClearTextClickListener(ClearableFieldHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        TextView textView = holder.textView;
        if (textView != null) {
            textView.setText(null);
        }
    }
}
