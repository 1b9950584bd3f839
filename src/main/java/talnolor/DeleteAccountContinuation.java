/*
 * Carries the suspended state of deleteAccount on AccountDeletionRequestHandlerImpl. The result
 * and label fields hold the resumed value and the step marker, and invokeSuspend passes both back
 * into deleteAccount.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandlerImpl", f = "AccountDeletionRequestHandlerImpl.kt", l = 33, m = "deleteAccount")
public final class DeleteAccountContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AccountDeletionRequestHandlerImpl handler;

    public DeleteAccountContinuation(AccountDeletionRequestHandlerImpl handler, Continuation<Object> p0) {
        super(p0);
        this.handler = handler;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        // Sets the sign bit of label, keeping its lower bits, before re-entering deleteAccount
        // with this object.
        label |= Integer.MIN_VALUE;
        return handler.deleteAccount(this);
    }
}
