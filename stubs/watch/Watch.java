package watch;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the paired watch and play services' connection to it. It hands the phone's
 * listener service what the watch app sends (a changed data item, a message with a gzip-packed
 * serialized object, a channel) and, as the phone's data and channel clients, keeps the data
 * items that the phone writes and carries a channel's bytes both ways.
 */
public final class Watch {
    private final WearableListenerService phone;
    public final Data data;
    public final Channels channels;

    public Watch(Context context, WearableListenerService phone) {
        this.phone = phone;
        this.data = new Data(context);
        this.channels = new Channels(context);
    }

    public void changeDataItem(String path) throws ReflectiveOperationException {
        // play services' DataHolder does not pass the JVM's verifier, so the buffer is made
        // without its constructor
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object allocator = unsafe.get(null);
        Events events = (Events) allocator.getClass().getMethod("allocateInstance", Class.class).invoke(allocator, Events.class);
        events.events = Collections.singletonList(new Event(new Item(Uri.parse("wear://watch" + path))));
        phone.onDataChanged(events);
    }

    public void sendMessage(String path, Serializable payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(payload);
        }
        phone.onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 0; }
            public String getPath() { return path; }
            // The sender is always the node "watch" and the request ID is always 0, whatever the
            // message.
            public String getSourceNodeId() { return "watch"; }
            public byte[] getData() { return bytes.toByteArray(); }
        });
    }

    /**
     * Opens a channel to the phone; the watch writes to its output and reads the phone's answer.
     */
    public Channel openChannel(String path) throws IOException {
        Channel channel = new Channel(path);
        phone.onChannelOpened(channel);
        return channel;
    }

    private static final class Events extends DataEventBuffer {
        List<DataEvent> events;

        private Events() { super(null); }
        @Override public int getCount() { return events.size(); }
        @Override public Iterator<DataEvent> iterator() { return events.iterator(); }
    }

    private static final class Event implements DataEvent {
        private final Item item;

        Event(Item item) { this.item = item; }
        /**
         * The event is always a change, never TYPE_DELETED, unlike play services, which also
         * reports deleted items.
         */
        public int getType() { return TYPE_CHANGED; }
        public DataItem getDataItem() { return item; }
        public DataEvent freeze() { return this; }
        public boolean isDataValid() { return true; }
    }

    private static final class Item implements DataItem {
        private final Uri uri;

        Item(Uri uri) { this.uri = uri; }
        public Uri getUri() { return uri; }
        public DataItem setData(byte[] data) { throw new UnsupportedOperationException(); }
        /**
         * The item always has no assets and an empty payload, whatever its path, where a play
         * services data item carries what was put at that path.
         */
        public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
        public byte[] getData() { return new byte[0]; }
        public DataItem freeze() { return this; }
        public boolean isDataValid() { return true; }
    }

    public static final class Channel implements ChannelClient.Channel {
        private final String path;
        public final PipedInputStream toPhone = new PipedInputStream();
        public final PipedOutputStream output = new PipedOutputStream(toPhone);
        public final PipedInputStream input = new PipedInputStream();
        final PipedOutputStream fromPhone = new PipedOutputStream(input);

        Channel(String path) throws IOException { this.path = path; }
        /**
         * The node ID is always "watch", where play services gives the ID of the node at the
         * channel's other end.
         */
        public String getNodeId() { return "watch"; }
        public String getPath() { return path; }
        public int describeContents() { return 0; }
        public void writeToParcel(Parcel parcel, int flags) { parcel.writeString(path); }
    }

    /** The phone's data client: keeps the data items that the phone writes, by path. */
    public static final class Data extends DataClient {
        public final Map<String, DataMap> items = new HashMap<>();

        Data(Context context) { super(context, GoogleApi.Settings.DEFAULT_SETTINGS); }

        public synchronized Task<DataItem> putDataItem(PutDataRequest request) {
            items.put(request.getUri().getPath(), DataMap.fromByteArray(request.getData()));
            notifyAll();
            // The task's result is null, where play services' putDataItem gives the data item that
            // was stored.
            return Tasks.forResult(null);
        }

        public synchronized DataMap await(String path) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (!items.containsKey(path) && System.currentTimeMillis() < end) wait(100);
            return items.get(path);
        }

        /**
         * These calls throw here, where play services carries them out; only putDataItem and the
         * await helper work on this client.
         */
        public Task<Void> addListener(OnDataChangedListener listener) { throw new UnsupportedOperationException(); }
        public Task<Void> addListener(OnDataChangedListener listener, Uri uri, int filter) { throw new UnsupportedOperationException(); }
        public Task<Integer> deleteDataItems(Uri uri) { throw new UnsupportedOperationException(); }
        public Task<Integer> deleteDataItems(Uri uri, int filter) { throw new UnsupportedOperationException(); }
        public Task<DataItem> getDataItem(Uri uri) { throw new UnsupportedOperationException(); }
        public Task<DataItemBuffer> getDataItems() { throw new UnsupportedOperationException(); }
        public Task<DataItemBuffer> getDataItems(Uri uri) { throw new UnsupportedOperationException(); }
        public Task<DataItemBuffer> getDataItems(Uri uri, int filter) { throw new UnsupportedOperationException(); }
        public Task<GetFdForAssetResponse> getFdForAsset(com.google.android.gms.wearable.Asset asset) { throw new UnsupportedOperationException(); }
        public Task<GetFdForAssetResponse> getFdForAsset(DataItemAsset asset) { throw new UnsupportedOperationException(); }
        public Task<Boolean> removeListener(OnDataChangedListener listener) { throw new UnsupportedOperationException(); }
    }

    /** The phone's channel client: a channel's streams are the watch's pipes. */
    public static final class Channels extends ChannelClient {
        public final Map<ChannelClient.Channel, ChannelCallback> callbacks = new HashMap<>();

        Channels(Context context) { super(context, GoogleApi.Settings.DEFAULT_SETTINGS); }

        /**
         * Callbacks are only stored and never called, unlike play services, which calls them when
         * the channel closes or one of its streams ends.
         */
        public synchronized Task<Void> registerChannelCallback(ChannelClient.Channel channel, ChannelCallback callback) {
            callbacks.put(channel, callback);
            return Tasks.forResult(null);
        }

        public Task<InputStream> getInputStream(ChannelClient.Channel channel) {
            return Tasks.forResult(((Watch.Channel) channel).toPhone);
        }

        public Task<OutputStream> getOutputStream(ChannelClient.Channel channel) {
            return Tasks.forResult(((Watch.Channel) channel).fromPhone);
        }

        public Task<Void> close(ChannelClient.Channel channel) {
            // Closing does nothing here and leaves both pipes open, where play services closes the
            // channel.
            return Tasks.forResult(null);
        }

        public Task<Void> close(ChannelClient.Channel channel, int errorCode) { return close(channel); }
        /**
         * These calls throw here, unlike play services, which carries them out.
         */
        public Task<ChannelClient.Channel> openChannel(String nodeId, String path) { throw new UnsupportedOperationException(); }
        public Task<Void> receiveFile(ChannelClient.Channel channel, Uri uri, boolean append) { throw new UnsupportedOperationException(); }
        public Task<Void> registerChannelCallback(ChannelCallback callback) { throw new UnsupportedOperationException(); }
        public Task<Void> sendFile(ChannelClient.Channel channel, Uri uri) { throw new UnsupportedOperationException(); }
        public Task<Void> sendFile(ChannelClient.Channel channel, Uri uri, long offset, long length) { throw new UnsupportedOperationException(); }
        public Task<Boolean> unregisterChannelCallback(ChannelCallback callback) { throw new UnsupportedOperationException(); }
        public Task<Boolean> unregisterChannelCallback(ChannelClient.Channel channel, ChannelCallback callback) { throw new UnsupportedOperationException(); }
    }
}
