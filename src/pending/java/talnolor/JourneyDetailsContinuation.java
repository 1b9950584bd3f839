/*
 * Holds the result and resume label of a suspended HciJourneyService.journeyDetailsRequest call.
 * On resume it records the value, flags the label and calls the request again with itself,
 * returning its result.
 */
package talnolor;

@CoroutineDebugInfo(c = "de.talnolor.hci.service.HciJourneyService", f = "HciJourneyService.kt", l = {22}, m = "journeyDetailsRequest")
public final class JourneyDetailsContinuation extends Continuation2 {
    public final HciJourneyService service;
    public Object result;
    public int labelState;

    public JourneyDetailsContinuation(final HciJourneyService service, final Continuation2 continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        labelState |= Integer.MIN_VALUE;
        return service.journeyDetailsRequest(null, this);
    }
}
