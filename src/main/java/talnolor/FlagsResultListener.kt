package talnolor

import android.os.Bundle

/**
 * Result Listener, der die aktiven Push Flags aus dem Result in den Screen übernimmt.
 */
internal class FlagsResultListener(
    private val screen: SubscriptionScreen
) : Function2<String, Bundle, Unit> {
    override fun invoke(
        requestKey: String,
        bundle: Bundle
    ) {
        val selectedFlags = bundle.getStringArrayList("PushTypeChoiceScreen.activeFlags")

        // A missing flag list leaves the screen as it is. With no subscription, the flags are
        // dropped but the screen still refreshes.
        if (selectedFlags != null) {
            screen.viewModel().subscription?.monitorFlags = selectedFlags
            screen.refreshFlags()
        }
    }
}
