/*
 * DECAY_RATIO is ln 0.78 / ln 0.9, about 2.358, so 0.9 raised to that power gives 0.78.
 */
package talnolor;

public final class ScrollDecay {

    public static final float DECAY_RATIO = (float) (Math.log(0.78) / Math.log(0.9));
}
