/*
 * Coroutine continuation for downloadTicketTemplate, whose debug metadata lists five suspension
 * points. It keeps the template request and the parts map across suspensions. When resumed, it
 * records the result and re-enters the worker's function with itself.
 */
package talnolor;

import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker;

import java.util.LinkedHashMap;

@DebugMetadata(c = "de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker", f = "TicketDownloadWorker.kt", l = {190,
        195, 211, 224, 228}, m = "downloadTicketTemplate")
public final class DownloadTicketTemplateContinuation extends Continuation2 {
    public TicketRequest ticketTemplate;
    public LinkedHashMap parts;
    public Object result;
    public int label;
    public final TicketDownloadWorker worker;

    public DownloadTicketTemplateContinuation(TicketDownloadWorker ticketDownloadWorker, Continuation2 continuation) {
        super(continuation);
        this.worker = ticketDownloadWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call to the suspend function as a resumption.
        this.label |= Integer.MIN_VALUE;
        return TicketDownloadWorker.downloadTicketTemplate(this.worker, null, this);
    }
}
