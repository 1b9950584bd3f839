/*
 * Uses the same kind-dispatch pattern as ShowConnectionTask, but takes the kind last in the
 * constructor.
 */
package talnolor;

import de.talnolor.android.BaseLinkHandler;

/**
 * Kind 0 (on the UI thread): shows a connection store the error of its load; kind 1 (off the UI
 * thread): opens the tickets screen (tag "tickets") for the external tickets that a universal
 * link's "ds" parameter names.
 */
public final class ShowErrorTask implements Runnable {
    private final Object owner;
    private final Object data;
    private final int kind;

    public ShowErrorTask(Object owner, Object data, int kind) {
        this.owner = owner;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 1 uses only the owner, and any other kind does nothing.
        if (kind == 0) {
            ((ConnectionStore) owner).showError((Exception) data);
        } else if (kind == 1) {
            ((BaseLinkHandler) owner).openScreen("tickets");
        }
    }
}
