/*
 * Ties one open channel to the shared channel registry. Any close of that channel, whatever its
 * reason or error code, makes the registry drop and close the socket joined to it.
 */
package core.app.wear;

import android.content.Context;

import com.google.android.gms.wearable.ChannelClient;

/**
 * Closes the phone's side of an internet-access channel when the watch or the connection closes it.
 */
public class InternetAccessCallback extends ChannelClient.ChannelCallback {
    public final InternetAccessChannels channels;
    public final ChannelClient.Channel channel;

    public InternetAccessCallback(Context context, InternetAccessChannels channels, ChannelClient.Channel channel) {
        this.channels = channels;
        this.channel = channel;
    }

    @Override
    public void onChannelClosed(ChannelClient.Channel closed, int closeReason, int appSpecificErrorCode) {
        channels.closeChannel(channel);
    }
}
