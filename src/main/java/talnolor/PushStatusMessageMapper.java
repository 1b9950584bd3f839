/*
 * Maps a push subscription to a user-facing status message taken from the view model's application
 * resources. It returns null when the subscription is null or when its status has no message.
 */
package talnolor;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.PushSubscription;
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;
import kotlin.jvm.functions.Function1;

public final class PushStatusMessageMapper implements Function1<Object, Object> {
    public final PushMessageListViewModel viewModel;

    public PushStatusMessageMapper(PushMessageListViewModel pushMessageListViewModel) {
        this.viewModel = pushMessageListViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        String string;
        // The cast succeeds on null, so a null input reaches the check below and yields null.
        PushSubscription subscription = (PushSubscription) obj;
        if (subscription != null) {
            Context application = this.viewModel.getApplication();
            // maps the subscription status to a user-facing message
            int i = subscription.getStatus().ordinal();
            // The branches use the enum constant's declaration position, so reordering the status
            // constants changes which text is shown: 1 invalid, 5 expired, 6 deactivated by user,
            // 7 not matching, 8 snoozed today. Every other position returns null.
            if (i == 5) {
                string = application.getString(R.string.haf_push_expired);
            } else if (i != 6) {
                if (i == 8) {
                    string = application.getString(R.string.haf_push_snoozed_today);
                } else if (i == 7) {
                    string = application.getString(R.string.haf_push_not_matching);
                } else {
                    if (i == 1) {
                        string = application.getString(R.string.haf_push_invalid);
                    } else {
                        return null;
                    }
                }
            } else {
                string = application.getString(R.string.haf_push_deactivated_by_user);
            }
            return string;
        }
        return null;
    }
}
