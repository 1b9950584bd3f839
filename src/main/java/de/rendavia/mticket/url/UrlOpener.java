package de.rendavia.mticket.url;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the device's browser.
 */
public final class UrlOpener {
    private UrlOpener() {
    }

    public static void open(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
