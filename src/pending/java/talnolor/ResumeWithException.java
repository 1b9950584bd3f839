package talnolor;

public final class ResumeWithException implements LogoutCallback {

    public final l5e continuation;
    public final Throwable exception;

    public ResumeWithException(final l5e continuation, final Throwable exception) {
        this.continuation = continuation;
        this.exception = exception;
    }

    /**
     * On logout, the continuation is resumed with the stored exception wrapped in asa.a.b.
     */
    @Override
    public final void onLogout() {
        asa.a.b result = new asa.a.b(exception);
        continuation.resumeWith(result);
    }
}
