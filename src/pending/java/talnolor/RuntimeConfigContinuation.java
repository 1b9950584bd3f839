/*
 * Suspension state for RuntimeConfig.provideConfig. On resume it saves the result, sets the sign
 * bit of label to mark the call as resumed, and re-enters provideConfig with itself as the
 * continuation and null for the other three arguments.
 */
package talnolor;

@ContinuationInfo(c = "de.talnolor.android.config.RuntimeConfig", f = "RuntimeConfig.kt", l = {47}, m = "provideConfig")
public final class RuntimeConfigContinuation<T> extends Continuation2 {
    public Object result;
    public int label;
    public final RuntimeConfig configProvider;

    public RuntimeConfigContinuation(final RuntimeConfig configProvider, final Continuation2 completion) {
        super(completion);
        this.configProvider = configProvider;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.configProvider.provideConfig(null, null, null, this);
    }
}
