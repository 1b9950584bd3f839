package talnolor;

public final class StreamFactory {
    /**
     * Always uses a delay of 0.
     */
    public static DurationSpec create(int duration, EasingCurve easing, SpecOptions.Defaults defaults) {
        return new DurationSpec(duration, easing, 0, defaults);
    }

    // Bit 2 of the mask selects the default easing, bit 4 a zero delay.
    public static DurationSpec createWithDefaults(int duration, EasingCurve easing, int delay, int mask) {
        // Mask 6 replaces both; mask 2 replaces only the easing and keeps the given delay.
        EasingCurve resolvedEasing = (mask & 2) != 0 ? EasingCurve.STANDARD : easing;
        int resolvedDelay = (mask & 4) != 0 ? 0 : delay;
        return new DurationSpec(duration, resolvedEasing, resolvedDelay, new SpecOptions.Defaults());
    }
}
