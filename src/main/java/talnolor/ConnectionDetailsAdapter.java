/*
 * Turns a connection or one of its sections into message rows for an Android list view. setSource
 * gathers messages through collect, which walks a connection's sections and each section's
 * departure and arrival stops. It keeps the non-icon messages, without repeats, in the inherited
 * messages list. getView and getDescription both read that list, so whatever setSource keeps is
 * both shown and read aloud.
 */
package talnolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.model.Connection;
import de.talnolor.model.Message;
import de.talnolor.model.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a connection or section in a message scope (a place of the details such as
 * "ConnectionDetailsHeader"): the remarks of its stops, each a row; icon messages are left to
 * the icon lists. Its description reads them all.
 */
public class ConnectionDetailsAdapter extends MessageListAdapter {
    private final Context context;
    private final MessageScope scope;

    /** The messages of the source (a connection, a section, or null for none yet). */
    public ConnectionDetailsAdapter(Context context, MessageScope scope, Object source, boolean iconsOnly) {
        this.context = context;
        this.scope = scope;
        // Filling the list here lets the adapter show the source's messages from its first layout,
        // with no separate call.
        setSource(source);
    }

    /** The messages of the source, in the connection's context. */
    public ConnectionDetailsAdapter(Context context, Connection connection, MessageScope scope, Object source) {
        this(context, scope, source, false);
    }

    /** Shows the messages of another source. */
    public void setSource(Object source) {
        // Clearing first makes each call a full replacement, so messages of an earlier source
        // never remain.
        messages.clear();
        for (Message message : collect(source)) {
            // contains uses equals, so a message held by both the arrival of one section and the
            // departure of the next is shown once, at its first place.
            if (message.getType() != MessageType.ICON && !messages.contains(message)) {
                messages.add(message);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Anything but a Connection or Section, null included, yields an empty list. A connection is
     * handled by recursing into each of its sections in order.
     */
    static List<Message> collect(Object source) {
        List<Message> found = new ArrayList<>();
        if (source instanceof Connection) {
            for (Section section : ((Connection) source).getSections()) {
                found.addAll(collect(section));
            }
        } else if (source instanceof Section) {
            for (Stop stop : new Stop[]{((Section) source).getDeparture(), ((Section) source).getArrival()}) {
                if (stop.getMessages() != null) {
                    found.addAll(stop.getMessages());
                }
            }
        }
        return found;
    }

    public MessageScope getScope() {
        return scope;
    }

    public int messageCount() {
        return messages.size();
    }

    /** The messages' texts, one after the other, as a screen reader reads them. */
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        for (Message message : messages) {
            // The separator goes before every text but the first. A message headed "Info" with
            // text "Lift out", followed by a headerless "Delay", reads as "Info: Lift out. Delay".
            // No messages give an empty string.
            if (description.length() > 0) description.append(". ");
            description.append(message.getHeader() != null ? message.getHeader() + ": " : "").append(message.getText());
        }
        return description.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; any other view is replaced by a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Message message = messages.get(position);
        view.setText(message.getHeader() != null ? message.getHeader() + ": " + message.getText() : message.getText());
        return view;
    }
}
