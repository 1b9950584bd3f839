/*
 * Computes corrected time as the system clock plus an offset stored in shared preferences. The
 * result is offered as millis, Date, Instant, or a one-value Flow of the offset.
 */
package talnolor;

import android.content.Context;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The backend's time: the device's clock corrected by the offset that the last ticket sync
 * measured.
 */
public final class NetworkTimeUtils implements TimeProvider {
    private final Context context;

    public NetworkTimeUtils(Context context) {
        // The application context is kept, so the instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * With no stored offset, the default of 0 makes the result equal the device clock.
     */
    public long getOffset() {
        return PrefsUtil.getLong(context, MobileShopPrefKey.SERVER_TIME_OFFSET, 0L);
    }

    public long currentTime() {
        // Example: a device clock of 1,000,000 ms and a stored offset of -2,000 give 998,000 ms.
        return System.currentTimeMillis() + getOffset();
    }

    public Date currentDate() {
        return new Date(currentTime());
    }

    public long getCurrentTimeMillis() {
        return currentTime();
    }

    public Date getCurrentDate() {
        return currentDate();
    }

    @Override
    public Instant now() {
        return Instant.ofEpochMilli(currentTime());
    }

    @Override
    public Flow<Duration> timeOffset() {
        // flowOf emits the offset once, as read at this call, so later preference changes do not
        // reach collectors.
        return FlowKt.flowOf(Duration.ofMillis(getOffset()));
    }
}
