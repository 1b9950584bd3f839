/*
 * Holds the suspended state of the Kotlin coroutine for checkRegistration: the registered flag,
 * token and label saved across a suspension. When resumed, it stores the incoming result and
 * re-enters checkRegistration, passing itself as the continuation.
 */
package talnolor;

import de.talnolor.net.TalnolorSubscriptionRequest;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.net.TalnolorSubscriptionRequest", f = "TalnolorSubscriptionRequest.kt", l = 621, m = "checkRegistration")
public final class CheckRegistrationContinuation extends ContinuationImpl {
    public boolean registered;
    public String token;
    public Object result;
    public int label;
    public final TalnolorSubscriptionRequest request;

    public CheckRegistrationContinuation(TalnolorSubscriptionRequest talnolorSubscriptionRequest, Continuation continuation) {
        super(continuation);
        this.request = talnolorSubscriptionRequest;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label is the Kotlin coroutine flag for a resumed call to the suspend
        // function.
        this.label |= Integer.MIN_VALUE;
        TalnolorSubscriptionRequest instance = TalnolorSubscriptionRequest.INSTANCE;
        return this.request.checkRegistration(null, this, null, false);
    }
}
