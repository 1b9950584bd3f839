/*
 * Continuation for getGeoFeature that, on resume, re-enters the request with itself. A finished
 * value is wrapped in Result, while COROUTINE_SUSPENDED is returned as is.
 */
package talnolor;

@DebugMetadata(c = "de.talnolor.net.TalnolorGeoFeatureRequest", f = "TalnolorGeoFeatureRequest.kt", l = 32, m = "getGeoFeature-bMdYcbs")
public final class GetGeoFeatureContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final TalnolorGeoFeatureRequest request;

    public GetGeoFeatureContinuation(TalnolorGeoFeatureRequest talnolorGeoFeatureRequest, Continuation2 continuation) {
        super(continuation);
        this.request = talnolorGeoFeatureRequest;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object geoFeature = this.request.getGeoFeature(null, null, null, null, null, null, this);
        // Returning the marker unwrapped lets the caller see that the call is still suspended
        // rather than finished.
        if (geoFeature == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return geoFeature;
        }
        return new Result<>(geoFeature);
    }
}
