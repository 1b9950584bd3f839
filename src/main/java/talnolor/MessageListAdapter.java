/*
 * Adapts a list of messages to a list view: subclasses fill messages and supply the views, while
 * the count, items and ids come from the list.
 */
package talnolor;

import android.widget.BaseAdapter;

import de.talnolor.model.Message;

import java.util.ArrayList;
import java.util.List;

/** A list of messages, each a row. */
public abstract class MessageListAdapter extends BaseAdapter {
    protected final List<Message> messages = new ArrayList<>();

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }
}
