package talnolor;

/**
 * Extends Screen with a change notification.
 */
public interface ScreenListener extends Screen {
    /**
     * Called when the screen changed.
     */
    void onScreenChanged();
}
