/*
 * Bridges a callback-style API call to a future: a response completes the future with that
 * response, and a failure completes it exceptionally with the thrown error.
 */
package talnolor;

public final class FutureCompletionListener implements ResponseCallback {
    public final ResponseFuture future;

    public FutureCompletionListener(ResponseFuture responseFuture) {
        this.future = responseFuture;
    }

    @Override
    public final void onFailure(ApiCall call, Throwable th) {
        this.future.completeExceptionally(th);
    }

    @Override
    public final void onResponse(ApiCall call, ApiResponse response) {
        // Any response completes the future normally, whatever its status code.
        this.future.complete(response);
    }
}
