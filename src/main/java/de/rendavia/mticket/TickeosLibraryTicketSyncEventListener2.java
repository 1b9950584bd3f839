/*
 * A failed sync reports its HTTP response status, a finished one whether the result changed; the
 * start of the template download reports an int size.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Is told how a sync of the customer's tickets ended, and when the download of their templates
 * starts and stops.
 */
public interface TickeosLibraryTicketSyncEventListener2 {
    void onTicketSyncFailed(HttpResponseStatus responseStatus);

    void onTicketSyncFinished(boolean resultChanged);

    void onTicketMetaDownloadStarted(int size);

    void onTicketMetaDownloadStopped();
}
