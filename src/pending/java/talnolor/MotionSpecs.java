/*
 * Shared tween specs built once when the class loads. One has duration 120 and the standard
 * easing; the other two have durations 150 and 120 and share one curve easing.
 */
package talnolor;

public final class MotionSpecs {
    public static final TweenAnimationSpec<AnimatedValue> defaultEasingSpec;
    public static final TweenAnimationSpec<AnimatedValue> curvedSlowSpec;
    public static final TweenAnimationSpec<AnimatedValue> curvedFastSpec;

    static {
        CurveEasing curveEasing = new CurveEasing(0.4f, 0.6f, 1.0f);
        defaultEasingSpec = new TweenAnimationSpec<>(120, EasingDefaults.STANDARD, 2);
        curvedSlowSpec = new TweenAnimationSpec<>(150, curveEasing, 2);
        curvedFastSpec = new TweenAnimationSpec<>(120, curveEasing, 2);
    }
}
