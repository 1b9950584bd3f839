/*
 * One observer serving two fragment types, chosen by kind: kind 0 pushes an item list state into
 * an ItemListScreen's adapter, and any other kind shows a message event on a MessageScreen. The
 * fragment must be the type that the kind expects, or the casts fail.
 */
package talnolor;

public final class ObserverSwitch implements Observer {
    public final int kind;
    public final androidx.fragment.app.f fragment;

    public ObserverSwitch(final androidx.fragment.app.f fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final Object arg) {
        switch (kind) {
            case 0:
                final ItemListState state = (ItemListState) arg;
                final ItemListScreen fr = (ItemListScreen) fragment;
                // A null state leaves the adapter untouched.
                if (state != null) {
                    final ItemListAdapter adapter = fr.adapter;
                    adapter.items = state.items;
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                final MessageViewModel.MessageEvent event = (MessageViewModel.MessageEvent) arg;
                // A non-zero resource id wins over the plain text; only when the id is 0 is the
                // text shown.
                if (event.textResId != 0) {
                    ((MessageScreen) fragment).getMessageDisplay().showMessage(((MessageScreen) fragment).getString(event.textResId));
                } else {
                    ((MessageScreen) fragment).getMessageDisplay().showMessage(event.text);
                }
        }
    }
}
