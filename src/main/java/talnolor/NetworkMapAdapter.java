package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows a list with network maps.
 */
public final class NetworkMapAdapter extends ItemAdapter {

    public final Context context;
    /**
     * Held as Object and cast to a List of network maps on every access.
     */
    public Object items;

    /**
     * Creates the adapter.
     *
     * @param context The context
     * @param items   The list of network maps to show.
     */
    public NetworkMapAdapter(Context context, ArrayList<NetworkMap> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return ((List<NetworkMap>) items).size();
    }

    @Override
    public View getHeaderView(ViewGroup root) {
        // This adapter never supplies a header view.
        return null;
    }

    @Override
    public View getItemView(ViewGroup root, int position) {
        // A new view is inflated for each item; it is not attached to root, so the caller adds it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.haf_view_location_map, root, false);
        TextView text = contentView.findViewById(R.id.text_network_title);
        // position must lie between 0 and getCount() - 1.
        text.setText(((List<NetworkMap>) items).get(position).getDescription());
        return contentView;
    }
}
