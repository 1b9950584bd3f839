/*
 * Posts the scheduler's frame callback to the choreographer's timers-and-events queue, at most
 * once while the shared posted flag stays set.
 */
package talnolor;

public final class FrameCallbackRunner implements Runnable {
    public final TimerScheduler.FrameCallbackState state;

    public FrameCallbackRunner(final TimerScheduler.FrameCallbackState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.frameCallbackPosted) {
            return;
        }
        // The flag is set before the choreographer check, so it stays set even when the exception
        // below is thrown.
        state.frameCallbackPosted = true;
        FrameChoreographer choreographer = FrameChoreographer.instance;
        if (choreographer == null) {
            throw new IllegalStateException("ReactChoreographer needs to be initialized.");
        }
        choreographer.postFrameCallback(FrameChoreographer.CallbackType.TIMERS_EVENTS, state.this$0.frameCallback);
    }
}
