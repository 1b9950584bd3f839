/*
 * Binds a list of connections into a simple row layout showing departure and arrival times,
 * realtime text, the departure stop name and products. bindView takes the departure stop from the
 * first journey section, falling back to the connection's own departure, and styles cancelled
 * connections. The connection list sits in a public field that getItemCount reads.
 * ConnectionDiffCallback lets DiffUtil compare an old and a new list, by identity for items and by
 * equals for contents.
 */
package talnolor;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.android.R;
import de.talnolor.model.Connection;
import de.talnolor.model.ConnectionState;
import de.talnolor.model.Stop;
import de.talnolor.ui.view.SimpleProductsView;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ViewUtils;

import java.util.Iterator;
import java.util.List;

public final class ConnectionSimpleAdapter extends SimpleLayoutAdapter {
    public final AdapterHost host;
    /**
     * May be null until set, in which case getItemCount reports zero rows.
     */
    public List<Connection> connections;
    public ConnectionListener listener;

    public ConnectionSimpleAdapter(AdapterHost host) {
        super(R.layout.haf_view_connection_simple);
        this.host = host;
    }

    @Override
    public void bindView(int position, View view) {
        Context context = this.host.context;
        StopTimeFormatter formatter = new StopTimeFormatter(context);
        Connection connection = connections.get(position);
        Stop departureStop;
        // Scans the sections in order for the first journey section. With sections [A non-journey,
        // B journey, C journey], B's departure is shown. If no section is a journey, the
        // connection's own departure is used instead.
        Iterator<Section> iter = connection.getSections().iterator();
        while (true) {
            if (iter.hasNext()) {
                Section section = iter.next();
                if (section.isJourney()) {
                    Stop stop = section.getDeparture();
                    departureStop = stop;
                    break;
                }
            } else {
                departureStop = connection.getDeparture();
                break;
            }
        }
        Stop arrivalStop = connection.getArrival();
        // The listener captures the position at bind time, so a click reports the index this row
        // had when it was bound.
        view.setOnClickListener(new ConnectionClickListener(this, position));

        // Departure time
        TextView departureText = view.findViewById(R.id.stoptime_departure);
        ViewUtils.setText(departureText, formatter.formatTime(departureStop, true, connection.getState() == ConnectionState.CANCEL));

        // Departure real time / delay
        TextView departureRTText = view.findViewById(R.id.text_departure_rt);
        ViewUtils.setText(departureRTText, formatter.formatRealtime(departureStop, connection.getRealtimeData(), true, connection.getState() == ConnectionState.CANCEL, true));
        // The departure realtime view is shown when the connection is cancelled, or when the stop
        // has both a real and a scheduled departure time. Otherwise it is hidden.
        boolean hasDelay = false;
        if (connection.getState() == ConnectionState.CANCEL) {
            hasDelay = true;
        } else {
            TimeValue RTDepTime = departureStop.getRealDepartureTime();
            TimeValue schedDepTime = departureStop.getDepartureTime();
            if (RTDepTime != null && schedDepTime != null) {
                hasDelay = true;
            }
        }
        ViewUtils.setVisible(departureRTText, hasDelay);

        // Departure
        TextView departureDescText = view.findViewById(R.id.text_departure);
        boolean isCancellation = connection.getState() == ConnectionState.CANCEL;
        // Puts the departure stop's location name into the localized text, so the stop's location
        // must be non-null.
        SpannableString departureDescTextStr = new SpannableString(context.getString(R.string.haf_kids_departure_from, departureStop.getLocation().getName()));
        // Only cancelled connections get the cancel colour and the strike-through on this
        // description.
        if (isCancellation) {
            TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(departureDescTextStr, context, R.color.haf_connection_cancel));
        }
        ViewUtils.setText(departureDescText, departureDescTextStr);

        // Products
        SimpleProductsView productsView = view.findViewById(R.id.products);
        // A layout may lack the products view, so it is filled only when found.
        if (productsView != null) {
            productsView.setConnection(connection);
        }

        // Arrival time
        TextView arrivalText = view.findViewById(R.id.stoptime_arrival);
        ViewUtils.setText(arrivalText, formatter.formatTime(arrivalStop, false, connection.getState() == ConnectionState.CANCEL));

        // Arrival real time / delay
        TextView arrivalRTText = view.findViewById(R.id.text_arrival_rt);
        // Unlike the departure call, the last three flags here are all false.
        ViewUtils.setText(arrivalRTText, formatter.formatRealtime(arrivalStop, connection.getRealtimeData(), false, false, false));
        TimeValue RTArrTime = arrivalStop.getRealArrivalTime();
        TimeValue schedArrTime = arrivalStop.getArrivalTime();
        // Visibility depends only on both arrival times being present. A cancelled connection does
        // not force this view visible, as it does for departure.
        hasDelay = RTArrTime != null && schedArrTime != null;
        ViewUtils.setVisible(arrivalRTText, hasDelay);

    }

    @Override
    public int getItemCount() {
        if (connections != null) {
            return connections.size();
        }
        return 0;
    }

    /**
     * Feeds DiffUtil with two fixed lists. Items count as the same only when both positions hold
     * the very same Connection instance. Contents count as the same when equals says so.
     */
    public static final class ConnectionDiffCallback extends DiffUtil.Callback {
        public final List<Connection> oldItems;
        public final List<Connection> newItems;

        public ConnectionDiffCallback(List<Connection> oldItems, List<Connection> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areItemsTheSame(int index, int index2) {
            // This is a reference comparison, so an equal but separately created Connection counts
            // as a different item. DiffUtil then treats it as a removal plus an insertion.
            return oldItems.get(index) == newItems.get(index2);
        }

        @Override
        public boolean areContentsTheSame(int index, int index2) {
            return oldItems.get(index).equals(newItems.get(index2));
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }
    }
}
