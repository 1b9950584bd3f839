/*
 * Builds an icon-only list adapter: the constructor keeps just the icon messages that name an
 * icon, and getView draws each one as an ImageView.
 */
package talnolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.talnolor.model.Message;
import de.talnolor.utils.GraphicUtils;


/** The icon messages of a connection in a message scope, each as its icon (drawable haf_ICONNAME). */
public class MessageIconAdapter extends MessageListAdapter {
    private final Context context;

    /**
     * Messages come from ConnectionDetailsAdapter.collect(source) in its order; a message of
     * another type, or an icon message without an icon name, is dropped.
     */
    public MessageIconAdapter(Context context, MessageScope scope, Object source) {
        this.context = context;
        for (Message message : ConnectionDetailsAdapter.collect(source)) {
            if (message.getType() == MessageType.ICON && message.getIconName() != null) {
                messages.add(message);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = new ImageView(context);
        Message message = messages.get(position);
        // An icon name such as "wifi" looks up the drawable haf_wifi; 0 is passed as the fallback
        // id.
        view.setImageResource(GraphicUtils.getIconResIdByName(context, "haf_" + message.getIconName(), 0));
        // The message text serves as the icon's accessibility description.
        view.setContentDescription(message.getText());
        return view;
    }
}
