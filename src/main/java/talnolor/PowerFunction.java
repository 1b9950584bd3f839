/*
 * Raises the input to a fixed exponent as a colour-space double function. Negative input is
 * clamped to zero first, so the result is never NaN from a negative base.
 */
package talnolor;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

public final class PowerFunction implements DoubleFunction {
    public final double exponent;

    public PowerFunction(double exponent) {
        this.exponent = exponent;
    }

    @Override
    public final double invoke(double x) {
        if (x < 0.0d) {
            x = 0.0d;
        }
        return Math.pow(x, this.exponent);
    }
}
