/*
 * TicketStatusTask calls onTicketMetaDownloadFinished with the purchase ids whose templates
 * arrived during its run; a failure also carries the HTTP response status.
 */
package de.rendavia.mticket.buyticket.dashboard;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

/**
 * Is told which tickets (purchase ids) a download of their templates got, or that it failed.
 */
public interface TicketMetaDownloadListener {
    void onTicketMetaDownloadFinished(List<String> list);

    void onTicketMetaDownloadFailed(HttpResponseStatus responseStatus, List<String> list);
}
