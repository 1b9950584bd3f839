package talnolor;

/**
 * Simulator class for the damped spring force model.
 */
public final class SpringSimulator {

    /**
     * Target value for the spring force model.
     */
    public float target;

    /**
     * Natural frequency of the spring.
     */
    public double naturalFrequency;

    /**
     * Damping ratio of the spring.
     */
    public float dampingRatio;

    /**
     * Advances the spring by deltaT milliseconds from the given state. It returns one long with
     * the position float's bits in the high half and the velocity's in the low half.
     */
    public final long step(float startPosition, float startVelocity, long deltaT) {
        final float x0 = startPosition - target;  // Normalized starting position
        final float v0 = startVelocity;  // Normalized starting velocity.

        double position;  // Normalized position at k = dt.
        double velocity;  // Normalized velocity at k = dt.

        // Milliseconds to seconds, so 16 ms becomes 0.016.
        final double t = deltaT / 1000.0;
        final double c1, c2;
        final double r, s, w;

        // Closed-form solutions for damping above 1, below 1 and exactly 1.
        if (dampingRatio > 1) {
            // Over-damped
            w = Math.sqrt((double) dampingRatio * dampingRatio - 1) * naturalFrequency;
            s = -dampingRatio * naturalFrequency;
            r = s - w;
            // r - s - w equals -2w, which is nonzero only while dampingRatio exceeds 1.
            c2 = (r * x0 - v0) / (r - s - w);
            c1 = x0 - c2;
            position = c1 * Math.exp(r * t) + c2 * Math.exp((s + w) * t);
            velocity = c1 * r * Math.exp(r * t) + c2 * (s + w) * Math.exp((s + w) * t);
        } else if (dampingRatio != 1) {
            // Under-damped
            s = -dampingRatio * naturalFrequency;
            w = naturalFrequency * Math.sqrt(1 - (double) dampingRatio * dampingRatio);
            double b = 1 / w * (-s * x0 + v0);
            position = Math.exp(s * t) * (x0 * Math.cos(w * t) + b * Math.sin(w * t));
            velocity = Math.exp(s * t)
                    * (w * x0 * -Math.sin(w * t) + w * b * Math.cos(w * t)) + s * position;
        } else {
            // Critically-damped
            s = -naturalFrequency;
            c1 = x0;
            c2 = v0 + naturalFrequency * x0;
            position = (c1 + c2 * t) * Math.exp(s * t);
            velocity = -naturalFrequency * (c1 + c2 * t) * Math.exp(s * t)
                    + c2 * Math.exp(s * t);
        }

        // Position was computed relative to target, so target is added back.
        float x = (float) (position + target); // Unnormalized position.
        float v = (float) velocity; // Unnormalized velocity.

        // Raw bits keep every float value, NaN included, so Float.intBitsToFloat on each half
        // recovers them exactly.
        long x_bits = Float.floatToRawIntBits(x);
        long velocity_bits = Float.floatToRawIntBits(v);
        // The mask stops a negative velocity's sign extension from overwriting the position half.
        // For example, -1f gives 0xBF800000, which would widen to 0xFFFFFFFFBF800000 without the
        // mask.
        return (x_bits << 32) | (velocity_bits & 0xFFFFFFFFL);
    }
}
