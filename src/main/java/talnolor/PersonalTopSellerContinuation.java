/*
 * Coroutine continuation frame for the suspending calculatePersonalTopSeller method. On resumption
 * it stores the value it was resumed with and re-enters that method with itself, so the method can
 * carry on from its last suspension point.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c="de.rendavia.mticket.peer.ticket.PersonalTopSellerCalculationHelper", f="PersonalTopSellerCalculationHelper.kt", l={30, 32}, m="calculatePersonalTopSeller")
public final class PersonalTopSellerContinuation extends ContinuationImpl {

    public final PersonalTopSellerCalculationHelper helper;
    public Object result;
    public int label;

    public PersonalTopSellerContinuation(PersonalTopSellerCalculationHelper helper, Continuation<Object> completion) {
        super(completion);
        this.helper = helper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Setting the sign bit marks the label as resumed. The suspending method checks and clears
        // this bit to tell a resumption from a fresh call.
        label |= Integer.MIN_VALUE;
        return helper.calculatePersonalTopSeller(null, this);
    }
}
