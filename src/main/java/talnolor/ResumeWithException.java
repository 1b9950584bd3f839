package talnolor;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public final class ResumeWithException implements LogoutCallback {

    public final Continuation continuation;
    public final Throwable exception;

    public ResumeWithException(final Continuation continuation, final Throwable exception) {
        this.continuation = continuation;
        this.exception = exception;
    }

    /**
     * On logout, the continuation is resumed with the stored exception wrapped in a failed Result.
     */
    @Override
    public final void onLogout() {
        Result.Failure result = new Result.Failure(exception);
        continuation.resumeWith(result);
    }
}
