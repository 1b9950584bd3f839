/*
 * Acts as the resumable state of the handler's getCartPrice call. invokeSuspend stores the value
 * it is resumed with in result, sets the top bit of label, and then re-enters handler.getCartPrice
 * with null, false and this object as the continuation.
 */
package talnolor;

import io.ktor.client.statement.HttpResponse;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobileservice.cartPrice.CartPriceRequestHandlerImpl", f = "CartPriceRequestHandlerImpl.kt", l = {77, 78}, m = "getCartPrice")
public final class CartPriceContinuation extends ContinuationImpl {
    public int label;
    public final CartPriceRequestHandlerImpl handler;
    public Object result;
    public HttpResponse response;

    public CartPriceContinuation(CartPriceRequestHandlerImpl handler, Continuation<Object> continuation) {
        super(continuation);
        this.handler = handler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The mask 0x80000000 sets only the sign bit, so the lower bits of label keep their
        // earlier value.
        this.label |= 0x80000000;
        return this.handler.getCartPrice(null, false, this);
    }
}
