package talnolor;

import android.net.Uri;

/**
 * Handler for deep link URIs.
 */
public interface DeepLinkHandler {

    /**
     * gets the handler's name.
     *
     * @return the name
     */
    String getName();

    /**
     * handlers can be conditionally available
     *
     * @return availability
     */
    boolean isAvailable();

    /**
     * handlers filter the URLs they handle
     *
     * @param uri the URL to check
     * @return true if this handler can handle the url
     */
    boolean canHandle(Uri uri);
}
