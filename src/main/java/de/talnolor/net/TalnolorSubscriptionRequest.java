/*
 * Checks whether this device's push registration still holds, as a suspending call that drives its
 * own continuation frame. It reads the push user id stored by PushRegistrationHandler, loads that
 * user's channels from a SubscriptionRepository and looks for a channel that carries the given
 * token.
 */
package de.talnolor.net;

import android.content.Context;

import java.util.List;

import de.talnolor.notification.registration.PushRegistrationHandler;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import talnolor.CheckRegistrationContinuation;
import talnolor.OptionsHandlersProvider;
import talnolor.ParserContext;
import talnolor.PushChannel;
import talnolor.SubscriptionRepository;

/** The push registration's requests to the push server. */
public final class TalnolorSubscriptionRequest {
    public static final TalnolorSubscriptionRequest INSTANCE = new TalnolorSubscriptionRequest();

    /**
     * Whether this device's push registration holds: the app has registered (registered) the push
     * token, and the push user has a channel with it on the server (asked while suspended). Without
     * a push user or token it is false at once.
     */
    public final Object checkRegistration(Context context, Continuation<? super Boolean> completion, String token, boolean registered) {
        CheckRegistrationContinuation frame;
        // A frame of this method's own type whose label has the top bit set is reused with that
        // bit cleared; any other completion gets a fresh frame at label 0.
        if (completion instanceof CheckRegistrationContinuation && (((CheckRegistrationContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (CheckRegistrationContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new CheckRegistrationContinuation(this, completion);
        }
        Object channels;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                String userId = PushRegistrationHandler.getInstance().getUserId(context);
                if (userId == null || token == null) return Boolean.FALSE;
                // Kept in the frame because the branch for label 1 has to read them back after
                // loadUserDetails resumes this method.
                frame.registered = registered;
                frame.token = token;
                frame.label = 1;
                SubscriptionRepository repository = new SubscriptionRepository(ParserContext.create(context), OptionsHandlersProvider.Companion.getDEFAULT());
                channels = repository.loadUserDetails(userId, frame);
                // On suspension the marker goes back to the caller, and the method is entered
                // again with label 1 and the channels in frame.result.
                if (channels == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return channels;
                break;
            case 1:
                registered = frame.registered;
                token = frame.token;
                ResultKt.throwOnFailure(frame.result);
                channels = frame.result;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        for (Object channel : (List<?>) channels) {
            // True needs both the caller's registered flag and a channel with exactly this token;
            // registered false with a matching channel still gives false.
            if (token.equals(((PushChannel) channel).getToken())) return Boolean.valueOf(registered);
        }
        return Boolean.FALSE;
    }
}
