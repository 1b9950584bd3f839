package talnolor;

import de.talnolor.android.UniversalLinkHandler;

import java.util.HashMap;

/**
 * Opens connections off the UI thread; kind 1: the connection search of a universal link, with the
 * stations that its SID, ZID and VID parameters name (start, destination, via).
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
        if (kind == 1) {
            UniversalLinkHandler handler = (UniversalLinkHandler) owner;
            HashMap params = (HashMap) data;
            handler.startConnectionSearch(params, handler.findStationFromParam("SID", params),
                    handler.findStationFromParam("ZID", params), handler.findStationFromParam("VID", params));
        }
    }
}
