/*
 * Maps a float by passing it straight to the wrapped FloatMapper. The InterpolatorSpec argument is
 * neither stored nor used.
 */
package talnolor;

public final class DelegatingInterpolator implements FloatMapper {

    public final FloatMapper delegate;

    public DelegatingInterpolator(FloatMapper delegate, InterpolatorSpec interpolator) {
        this.delegate = delegate;
    }

    @Override
    public final float map(float input) {
        return delegate.map(input);
    }
}
