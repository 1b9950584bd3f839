/*
 * Holds the suspended state of RssRepository.downloadRssFeedsFromHci. On resume it stores the
 * result and re-enters that function, passing itself as the continuation.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.rss.RssRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.data.rss.RssRepository", f = "RssRepository.kt", l = {183}, m = "downloadRssFeedsFromHci")
public final class RssFeedContinuation extends ContinuationImpl {
    public Context context;
    public Object result;
    public int label;
    public final RssRepository repository;

    public RssFeedContinuation(final RssRepository repository, final Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit of label marks the call as a resumption, so the function reuses
        // this object instead of allocating a new one.
        this.label |= Integer.MIN_VALUE;
        return this.repository.downloadRssFeedsFromHci(null, this);
    }
}
