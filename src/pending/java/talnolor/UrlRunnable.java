/*
 * Runnable that passes the stored payload, together with the URL read from the holder's a at run
 * time, to a's method c.
 */
package talnolor;

import com.reactnativecommunity.webview.RNCWebView;

public final class UrlRunnable implements Runnable {
    public final RNCWebView.d holder;

    public final String payload;

    public UrlRunnable(RNCWebView.d holder, String payload) {
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.holder.a.c(this.payload, this.holder.a.getUrl());
    }
}
