package talnolor;

import de.talnolor.android.BaseLinkHandler;

/**
 * Runs off the UI thread; kind 1: opens the tickets screen (tag "tickets") for the external tickets
 * that a universal link's "ds" parameter names.
 */
public final class ShowErrorTask implements Runnable {
    private final Object owner;
    private final int kind;

    public ShowErrorTask(Object owner, Object data, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((BaseLinkHandler) owner).openScreen("tickets");
        }
    }
}
