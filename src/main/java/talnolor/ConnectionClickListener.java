/*
 * Created once per row with that row's position. On each click it looks up the connection at that
 * position in the adapter's connections and reports it to the adapter's listener.
 */
package talnolor;

import android.view.View;

/** A click on a row of a connection list: tells the list's listener which connection was chosen. */
public final class ConnectionClickListener implements View.OnClickListener {
    private final ConnectionSimpleAdapter adapter;
    private final int position;

    public ConnectionClickListener(ConnectionSimpleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one set after the row was bound is still reached,
        // and a null listener ignores the click.
        if (adapter.listener != null) {
            adapter.listener.onConnectionSelected(adapter.connections.get(position));
        }
    }
}
