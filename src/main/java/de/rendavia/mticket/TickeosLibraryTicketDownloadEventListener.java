/*
 * Per-ticket callbacks carry the purchase id, and a failure also an integer result;
 * onAllTicketDownloadsFinished closes the whole run.
 */
package de.rendavia.mticket;

/**
 * Is told how the download of the tickets' templates goes, ticket by ticket (by purchase id).
 */
public interface TickeosLibraryTicketDownloadEventListener {
    void onTicketDownloadStarted(String identifier);

    void onTicketDownloadFailed(String identifier, int result);

    void onTicketDownloadFinished(String identifier);

    void onAllTicketDownloadsFinished();
}
