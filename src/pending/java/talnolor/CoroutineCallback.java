/*
 * Adapts ResultCallback onto the held cont object: success calls resumeWith with a
 * ProviderResult.Status of "ok", and error calls it with "error_provider".
 */
package talnolor;

public final class CoroutineCallback implements ResultCallback {

    public final sv0 cont;

    public CoroutineCallback(sv0 cont) {
        super();
        this.cont = cont;
    }

    @Override
    public void onSuccess() {
        cont.resumeWith(new ProviderResult.Status("ok", null));
    }

    @Override
    public void onError() {
        cont.resumeWith(new ProviderResult.Status("error_provider", null));
    }
}
