/*
 * Connects a SwipeRefreshLayout pull gesture to reload on the ConnectionScreen it was built with;
 * each pull triggers one reload call.
 */
package talnolor;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final  class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public RefreshListener(ConnectionScreen owner) {
        this.owner = owner;
    }

    public final ConnectionScreen owner;

    @Override
    public final void onRefresh( ) {
        boolean enabled = ConnectionScreen.ENABLED;
        owner.reload( );
    }
}
