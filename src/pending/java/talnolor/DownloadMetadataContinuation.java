/*
 * Holds the state of a suspended TicketSyncWorker.downloadMetadata call, including the results,
 * request cursor and resume flags. On resume it stores the value in secondResult, flags stateFlags
 * and calls downloadMetadata again with itself, returning what that call returns.
 */
package talnolor;

import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;

@CoroutineDebugInfo(c = "de.rendavia.mticket.services.sync.tickets.TicketSyncWorker", f = "TicketSyncWorker.kt", l = { 307, 306, 350, 350, 350, 350, 350, 350, 350 }, m = "downloadMetadata")
public final class DownloadMetadataContinuation extends Continuation2 {
    public final TicketSyncWorker worker;
    public Object firstResult;
    public Object secondResult;
    public MetadataRequest cursor;
    public int stateFlags;
    public int stateIndex;

    public DownloadMetadataContinuation(TicketSyncWorker worker, Continuation2 continuation2) {
        super(continuation2);
        this.worker = worker;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        secondResult = obj;
        // The sign bit marks this as a resumed call, in the usual Kotlin coroutine way.
        stateFlags |= Integer.MIN_VALUE;
        return worker.downloadMetadata((MetadataRequest)null, this);
    }
}
