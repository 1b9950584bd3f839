/*
 * Coroutine continuation for LogWorker.deleteLogMessages. It keeps an iterator and the value it is
 * resumed with across suspensions.
 */
package talnolor;

import de.rendavia.mticket.services.log.LogWorker;

import java.util.Iterator;

/*
 *  @see LogWorker.deleteLogMessages
 */
@o73(m = "deleteLogMessages", c = "de.rendavia.mticket.services.log.LogWorker", f = "LogWorker.kt", l = {106})
public final class DeleteLogMessagesContinuation extends il2 {

    public final LogWorker worker;

    public Iterator iterator;

    public Object result;

    public int label;

    public DeleteLogMessagesContinuation(LogWorker logWorker, il2 completion) {
        super(completion);
        this.worker = logWorker;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets the sign bit of label, then re-enters deleteLogMessages with null as the first
        // argument and this object as the continuation.
        return worker.deleteLogMessages(null, this);
    }
}
