/*
 * On each emitted value, casts it to Spanned and sets it as the text of the owning screen's text
 * view, so spans keep their styling.
 */
package talnolor;

import android.text.Spanned;

public final class SpannedTextObserver implements lpb {
    public SpannedTextObserver(TextContentScreen owner) {
        this.owner = owner;
    }

    public final TextContentScreen owner;

    @Override
    public final void onChanged( Object obj ) {
        Spanned spanned = (Spanned)obj;
        owner.textView.setText(spanned);
    }
}
