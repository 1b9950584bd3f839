/*
 * Runs one relay thread per channel the watch opens. openChannel registers the close callback,
 * parses host and port from the channel path, connects a socket and pumps bytes both ways, with a
 * second thread carrying watch-to-server traffic. The connections map is the state shared with
 * InternetAccessCallback. closeChannel, reachable from either side, tears the pair down.
 */
package core.app.wear;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The watch's internet access through the phone: a channel opened on the path
 * {@code /talnolor/internetaccess/HOST:PORT} is joined to a connection from the phone to HOST:PORT,
 * the channel's bytes going out over it and its answer coming back, until either side closes.
 */
public final class InternetAccessChannels {
    public static final String PATH_PREFIX = "/talnolor/internetaccess/";

    /**
     * Made on first use, over play services' channel client.
     */
    public static InternetAccessChannels instance;

    public final ChannelClient client;
    /**
     * Concurrent map because the relay thread adds entries while callback threads may remove them.
     */
    private final Map<ChannelClient.Channel, Socket> connections = new ConcurrentHashMap<>();

    public InternetAccessChannels(ChannelClient client) {
        this.client = client;
    }

    public static synchronized InternetAccessChannels forContext(Context context) {
        if (instance == null) {
            instance = new InternetAccessChannels(Wearable.getChannelClient(context.getApplicationContext()));
        }
        return instance;
    }

    public void openChannel(ChannelClient.Channel channel, InternetAccessCallback callback) {
        client.registerChannelCallback(channel, callback);
        new Thread(() -> {
            String target = channel.getPath().substring(PATH_PREFIX.length());
            // Example: path /talnolor/internetaccess/example.org:443 gives host example.org and
            // port 443; taking the last colon makes only the final segment the port. A target
            // without a colon or with a non-numeric port throws when the socket is built, and the
            // catch then closes the channel.
            int colon = target.lastIndexOf(':');
            try {
                InputStream fromWatch = Tasks.await(client.getInputStream(channel));
                OutputStream toWatch = Tasks.await(client.getOutputStream(channel));
                Socket socket = new Socket(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
                connections.put(channel, socket);
                Thread upload = new Thread(() -> {
                    try {
                        copy(fromWatch, socket.getOutputStream());
                        // Half-closes the socket so the server sees the end of the request while
                        // its answer still streams back.
                        socket.shutdownOutput();
                    } catch (IOException e) {
                        // the download below ends with the socket
                    }
                });
                upload.start();
                try (OutputStream out = toWatch) {
                    copy(socket.getInputStream(), out);
                }
            } catch (Exception e) {
                // no such host, or the channel closed while it was set up
            }
            // Runs on every exit of the relay. closeChannel then removes and closes the socket,
            // which also stops the upload thread.
            client.close(channel);
            closeChannel(channel);
        }).start();
    }

    void closeChannel(ChannelClient.Channel channel) {
        Socket socket = connections.remove(channel);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
            out.flush();
        }
    }
}
