package talnolor;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

public final class PowerFunction implements DoubleFunction {
    public final double exponent;

    public PowerFunction(double d) {
        this.exponent = d;
    }

    @Override
    public final double invoke(double d) {
        // Negatives clamp to 0, so a fractional exponent never yields NaN. For example, -4 with
        // 0.5 gives 0.
        if (d < 0.0d) {
            d = 0.0d;
        }
        return Math.pow(d, this.exponent);
    }
}
