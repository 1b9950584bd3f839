/*
 * A Runnable that dispatches on kind to one of two unrelated actions, casting owner and data to
 * what that kind needs; the caller chooses the thread.
 */
package talnolor;

import de.talnolor.android.UniversalLinkHandler;

import java.util.HashMap;

/**
 * Opens connections; kind 0 (on the UI thread): shows the connection loaded for a connection store;
 * kind 1 (off the UI thread): the connection search of a universal link, with the stations that
 * its SID, ZID and VID parameters name (start, destination, via).
 */
public final class ShowConnectionTask implements Runnable {
    private final int kind;
    private final Object owner;
    private final Object data;

    public ShowConnectionTask(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // Any other kind does nothing, and an owner or data of the wrong type throws
        // ClassCastException only when the task runs.
        if (kind == 0) {
            ((ConnectionStore) owner).showConnection((de.talnolor.model.Connection) data);
        } else if (kind == 1) {
            UniversalLinkHandler handler = (UniversalLinkHandler) owner;
            HashMap params = (HashMap) data;
            // The three station lookups run first, in start, destination, via order, each reading
            // the same parameter map.
            handler.startConnectionSearch(params, handler.findStationFromParam("SID", params),
                    handler.findStationFromParam("ZID", params), handler.findStationFromParam("VID", params));
        }
    }
}
