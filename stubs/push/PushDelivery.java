package push;

import android.content.Context;
import android.content.Intent;

import de.talnolor.data.IntentConstants;
import de.talnolor.notification.service.PushNotificationReceiver;

/**
 * Stand-in for push delivery (the messaging service that would wake the app with a push message):
 * hands the message, an action about a subscription (its SID), to the app's own receiver,
 * PushNotificationReceiver.
 */
public final class PushDelivery {
    private PushDelivery() {
    }

    public static void deliver(Context context, String action, String sid) {
        context.sendBroadcast(new Intent(action).setClass(context, PushNotificationReceiver.class)
                .putExtra(IntentConstants.INTENT_EXTRA_SID, sid));
    }
}
