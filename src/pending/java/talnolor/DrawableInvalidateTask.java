/*
 * Calls invalidateSelf on the drawable it was built with.
 */
package talnolor;

public final class DrawableInvalidateTask implements Runnable {

    public final SelfInvalidatingDrawable drawable;

    public DrawableInvalidateTask(final SelfInvalidatingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        drawable.invalidateSelf();
    }
}
