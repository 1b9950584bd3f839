/*
 * Clickable text span that opens its URL inside the app, in a web content fragment shown through
 * the activity's navigator, instead of using the default URLSpan behaviour.
 */
package talnolor;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import de.rendavia.mticket.TickeosActivity;

public final class UrlClickableSpan extends ClickableSpan {
    public final TickeosActivity activity;
    public final URLSpan span;

    public UrlClickableSpan(URLSpan urlSpan, TickeosActivity tickeosActivity) {
        this.span = urlSpan;
        this.activity = tickeosActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each click creates and shows a new fragment tagged "BaseWebFragment".
        this.activity.getNavigator().showFragment(new WebContentFragment(this.span.getURL(), "", true, true), null, true, "BaseWebFragment");
    }
}
