/*
 * Runs the news download as a suspendable method and keeps its outcome. The list from RssFeeds
 * becomes entries, its channels go to database, and each channel's items set two preference keys.
 * Progress is kept in an RssFeedContinuation frame, so a call that suspends inside download
 * resumes after it with the downloaded list as the frame's result.
 */
package de.talnolor.data.rss;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import talnolor.ParserContext;
import talnolor.RssFeedContinuation;

/** The app's news: the entries of the server's news channels, as last downloaded. */
public final class RssRepository {
    public static final RssRepository instance = new RssRepository();
    private static final String PREFERENCES = "rss";

    /** The channels of the last download, which screens observe. */
    public final RssDatabase database = new RssDatabase();
    /**
     * Volatile, so another thread sees the list of the latest completed download; the list is
     * wrapped unmodifiable before it is set.
     */
    private volatile List<RssEntry> entries = Collections.emptyList();

    public List<RssEntry> getEntries() {
        return entries;
    }

    /**
     * Downloads the news channels that the server info names with their items (suspends while the
     * server answers), keeps them as the entries, and notes for each channel its newest item and
     * the time of the download.
     */
    public Object downloadRssFeedsFromHci(Context context, Continuation<? super Unit> completion) {
        RssFeedContinuation frame;
        // A frame whose label carries the sign bit is this method's own frame being resumed.
        // Clearing the bit leaves label 1, so the switch continues after the download instead of
        // starting again.
        if (completion instanceof RssFeedContinuation && (((RssFeedContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (RssFeedContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new RssFeedContinuation(this, completion);
        }
        Object downloaded;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // Kept in the frame because the suspending call returns, and the resumed call
                // reads the context back from the frame.
                frame.context = context;
                frame.label = 1;
                downloaded = RssFeeds.INSTANCE.download(ParserContext.create(context), frame);
                // Suspended: the marker goes back to the caller, and the rest runs when the frame
                // resumes this method.
                if (downloaded == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return downloaded;
                break;
            case 1:
                context = frame.context;
                ResultKt.throwOnFailure(frame.result);
                downloaded = frame.result;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        @SuppressWarnings("unchecked")
        List<RssEntry> list = (List<RssEntry>) downloaded;
        entries = Collections.unmodifiableList(list);
        List<RssChannel> channels = new ArrayList<>();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        // Each Detail overwrites its channel's keys, so lastItemId_3 ends up holding channel 3's
        // last item in feed order; channels without items keep their old keys.
        for (RssEntry entry : list) {
            if (entry instanceof RssEntry.Channel) channels.add(((RssEntry.Channel) entry).getChannel());
            if (entry instanceof RssEntry.Detail) {
                RssEntry.Detail detail = (RssEntry.Detail) entry;
                editor.putString("lastItemId_" + detail.getChannelId(), detail.getId());
                editor.putLong("lastUpdate_" + detail.getChannelId(), System.currentTimeMillis());
            }
        }
        editor.apply();
        database.setChannels(channels);
        return Unit.INSTANCE;
    }
}
