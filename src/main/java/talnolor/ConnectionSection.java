/*
 * Adapts a connection's sections to a list: each visible section is one row, and an opened ride
 * adds a row for each of its stops after it. notifyDataSetChanged rebuilds the row list from the
 * connection and the set of opened sections, so setConnection and toggle end by calling it.
 * getView reads that list to build either a product line view or a stop row. A section's product
 * line starts a partial search from that section to the connection's destination. Timer, on the
 * main thread's handler, redraws the rows every minute while set, so times and realtime labels
 * stay current.
 */
package talnolor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.model.Connection;
import de.talnolor.model.JourneySection;
import de.talnolor.model.Stop;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The sections of the details' connection as rows: a product line for each section, which its
 * right button opens or closes; an open ride lists its stops below. Rows carry what a tap on them
 * opens as their tag: a ride (its journey), a walk's details (the map), a stop (its location).
 */
public class ConnectionSection extends BaseAdapter {
    /** The screen that the sections are shown in. */
    public static final class Owner {
        public final ConnectionDetailsScreen screen;

        Owner(ConnectionDetailsScreen screen) {
            this.screen = screen;
        }

        /**
         * Hands on the screen's own connection data source.
         */
        public ConnectionDataSource getConnectionViewModel() {
            return screen.getConnectionViewModel();
        }
    }

    /** The sections' place in their screen. */
    public static final class DetailsSection {
        public final Owner outer;

        DetailsSection(Owner outer) {
            this.outer = outer;
        }
    }

    /** The search from a section on: from its departure to the connection's destination. */
    public final class PartialSearchHandler implements ProductLineView.PartialSearchListener {
        /**
         * The adapter that made this handler.
         */
        public final ConnectionSection outer = ConnectionSection.this;
        public final Connection connection;
        public final int sectionIndex;

        PartialSearchHandler(Connection connection, int sectionIndex) {
            this.connection = connection;
            this.sectionIndex = sectionIndex;
        }

        /** Opens the connection search from the section's departure to the destination, at the section's departure. */
        public void search() {
            // sectionIndex counts in the connection's full section list, hidden sections included,
            // just as the adapter's rows do.
            Section section = connection.getSections().get(sectionIndex);
            // The link search is set before the new screen is pushed, so that screen finds it when
            // it opens. It runs from the section's departure location to the connection's arrival
            // location. The time is the connection's date with the section's departure time, or
            // none when that time is missing.
            ConnectionScreen.linkSearch.setValue(new talnolor.Connection(new ConnectionRequestParams(section.getDeparture().getLocation(),
                    connection.getArrival().getLocation(), section.getDeparture().getDepartureTime() == null ? null
                    : DateTimeConverter.toDateTime(connection.getDate(), section.getDeparture().getDepartureTime())), null));
            fragmentController.push(new ConnectionScreen(), 7);
        }
    }

    /** Refreshes the rows each minute while set. */
    public final class Timer implements Runnable {
        /**
         * Bound to the main looper, so run and its redraw happen on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void setTimer() {
            // Removing first keeps a single pending refresh, however often setTimer is called.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 60_000L);
        }

        public void unsetTimer() {
            handler.removeCallbacks(this);
        }

        public void clear() {
            // A null token removes every pending callback and message of this handler.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // Each run redraws and schedules the next, so the refresh repeats every 60 seconds
            // until unsetTimer or clear is called.
            notifyDataSetChanged();
            setTimer();
        }
    }

    private final ConnectionDetailsScreen screen;
    private final FragmentController fragmentController;
    /**
     * Indexes, in the full section list, of the opened sections.
     */
    private final Set<Integer> expanded = new HashSet<>();
    /**
     * Each row is either an Integer, the index of a section, or a Stop of the opened ride above
     * it.
     */
    private final List<Object> rows = new ArrayList<>();
    private Connection connection;
    public final DetailsSection section;
    public Function1<Integer, Unit> sectionListener;
    public Object footerListener;
    public Object headerListener;
    public final boolean hasTimer = true;
    public final Timer timer = new Timer();

    public ConnectionSection(ConnectionDetailsScreen screen, FragmentController fragmentController) {
        this.screen = screen;
        this.fragmentController = fragmentController;
        this.section = new DetailsSection(new Owner(screen));
    }

    public Connection getConnection() {
        return connection;
    }

    /** Shows the connection's sections, all closed. */
    public void setConnection(Connection connection, ConnectionRequestParams params) {
        // Open sections stay open only when the very same connection object is set again; params
        // are not used.
        if (connection != this.connection) {
            expanded.clear();
        }
        this.connection = connection;
        notifyDataSetChanged();
    }

    /** Opens or closes the section of the row. */
    public void toggle(int position) {
        Object row = rows.get(position);
        // Stop rows are ignored; only a section row opens or closes.
        if (row instanceof Integer) {
            Integer index = (Integer) row;
            // remove returns false for a closed section, which is then added, so one call flips
            // the state.
            if (!expanded.remove(index)) {
                expanded.add(index);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are rebuilt from scratch on every call. With a walk at 0, an opened ride of
        // four stops at 1 and a hidden section at 2, the rows are 0, 1 and the ride's four stops,
        // six in all.
        rows.clear();
        if (connection != null) {
            List<Section> sections = connection.getSections();
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i).isHidden()) continue;
                rows.add(i);
                // Only rides have stops to list; an opened section of another kind still shows
                // just its own row.
                if (expanded.contains(i) && sections.get(i) instanceof JourneySection) {
                    rows.addAll(((JourneySection) sections.get(i)).getStops());
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id changes when rows before it open or close.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a new view.
        Object row = rows.get(position);
        if (row instanceof Stop) {
            return getStopView(position, parent.getContext());
        }
        int index = (Integer) row;
        Section section = connection.getSections().get(index);
        ProductLineView view = new ProductLineView(parent.getContext(), null);
        view.setShowBottomDivider(true);
        // Two separate handlers are made: one is the view's listener, the other is the tag that
        // PartialSearchClickListener reads.
        view.setPartialSearchListener(new PartialSearchHandler(connection, index));
        view.setTag(R.id.tag_partial_search, new PartialSearchHandler(connection, index));
        view.setSection(screen, section, connection, "details" + index);
        view.setExpanded(expanded.contains(index));
        // Icon and description follow the open state: an up arrow with the collapse text for an
        // open section, a down arrow with the expand text otherwise.
        view.setRightCommandButtonIcon(expanded.contains(index) ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        view.setRightCommandButtonDescription(parent.getContext().getString(expanded.contains(index) ? R.string.haf_collapse : R.string.haf_expand));
        view.setRightCommandButtonListener(v -> {
            // The button only reports the row's position. The section opens or closes only if the
            // listener does so, and nothing happens while the listener is null.
            if (sectionListener != null) sectionListener.invoke(position);
        });
        if (section.getType() == SectionType.WALK) {
            // A walk section is cast to DetailedSection to open its directions screen.
            view.setPreviewMapClickListener(v -> fragmentController.push(
                    WalkDirectionsScreen.create(((de.talnolor.model.DetailedSection) section).getDetails()), 7));
        }
        // The tag is what a tap opens: a ride itself, or the details of any other section. Those
        // other sections must therefore be DetailedSection.
        view.setTag(section instanceof JourneySection ? section : ((de.talnolor.model.DetailedSection) section).getDetails());
        return view;
    }

    /**
     * A stop of an opened ride: its pearl on the ride's line (the departure's and arrival's are the
     * section's own stops), its time, name and realtime label.
     */
    private View getStopView(int position, Context context) {
        // Walks back from the stop row to the row of its ride, the nearest Integer above it.
        int header = position;
        while (!(rows.get(header) instanceof Integer)) header--;
        JourneySection ride = (JourneySection) connection.getSections().get((Integer) rows.get(header));
        // With the ride's row at 1 and four stops at 2 to 5, position 2 is the first stop.
        // Position 5 is the last, since 5 − 1 equals the four stops.
        boolean first = position == header + 1;
        boolean last = position - header == ride.getStops().size();
        // The first and last stop rows are drawn from the section's own departure and arrival; the
        // others are drawn from their stop.
        PerlViewModel perl = first || last
                ? new PerlViewModel.ConnectionSectionPerl(ride, first, false, new StopTimeFormatter(context))
                : new PerlViewModel.ConnectionSectionPerl(ride, (Stop) rows.get(position), false, new StopTimeFormatter(context));
        // Reset comes before getStop, so the stop read is the one the perl now stands for.
        perl.reset();
        Stop stop = perl.getStop();
        StyledLineResourceProvider line = new StyledLineResourceProvider(context, ride);
        // The line is drawn above every stop but the first and below every stop but the last.
        RealtimeLineLabelBinder binder = new RealtimeLineLabelBinder(context, stop, line, line, !first, !last, false, first, null, null, null,
                new RealtimeFormatter(context));
        binder.updateLineStyles(perl);

        LinearLayout view = new LinearLayout(context);
        PerlView perlView = new PerlView(context, null);
        perlView.setState(perl);
        // The width is 24 dp in pixels, which at a density of 2 is 48.
        view.addView(perlView, new LinearLayout.LayoutParams((int) (24 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(context);
        // Time, name and realtime label are joined with two-space gaps. The last stop's time is
        // formatted as an arrival, the others as departures.
        text.setText(TextUtils.concat(perl.getTimeFormatter().formatTime(stop, !last, perl.isCancelled()), "  ", stop.getLocation().getName(),
                "  ", binder.getRealtimeText(false, false)));
        view.addView(text);
        // The stop is the tag, the thing a tap on the row opens.
        view.setTag(stop);
        return view;
    }
}
