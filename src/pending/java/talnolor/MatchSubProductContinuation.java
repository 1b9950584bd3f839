/*
 * Continuation for matchSubProduct that keeps the match state across a suspension. On resume, it
 * records the result and calls back into the matcher with itself.
 */
package talnolor;

@DebugMetadata(c = "de.rendavia.mticket.TickeosLibraryProductMatcher", f = "TickeosLibraryProductMatcher.kt", l = 85, m = "matchSubProduct")
public final class MatchSubProductContinuation extends Continuation2 {
    public MatchState state;
    public Object result;
    public int label;
    public final TickeosProductMatcher matcher;

    public MatchSubProductContinuation(TickeosProductMatcher tickeosProductMatcher, Continuation2 continuation) {
        super(continuation);
        this.matcher = tickeosProductMatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags the call as a resumption of this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.matcher.matchSubProduct(null, null, this);
    }
}
