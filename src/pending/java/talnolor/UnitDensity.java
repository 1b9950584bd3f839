/*
 * A singleton cm0 whose methods return fixed values: DENSITY from b, a left-to-right layout
 * direction, and a constant packed size from l. Each call returns the same shared objects.
 */
package talnolor;

public final class UnitDensity implements cm0 {
    public static final UnitDensity INSTANCE = new UnitDensity();
    public static final jz8 LAYOUT_DIRECTION = jz8.Ltr;
    public static final kh3 DENSITY = new kh3(1.0F, 1.0F);

    @Override
    public final jh3 b() {
        return DENSITY;
    }

    @Override
    public final jz8 getLayoutDirection() {
        return LAYOUT_DIRECTION;
    }

    // Packed size with both dimensions NaN (unspecified)
    @Override
    public final long l() {
        return 9205357640488583168L;
    }
}
