/*
 * Base for all shop screens. It reaches the host activity's navigator and hands results back in
 * two ways: straight to the target screen, or kept in fields by the three-argument deliverResult
 * until refreshOnResume passes them on through onActivityResult.
 */
package de.rendavia.mticket;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import talnolor.BaseTickeosActivity;
import talnolor.MobileShopConfig;
import talnolor.Navigator;
import talnolor.ToolbarController;

/**
 * A screen of the shop activity.
 */
public class BaseFragment extends Fragment {
    /**
     * The extras that a screen hands back with its result.
     */
    public static final String EXTRA_EXTRAS = BaseFragment.class.getName() + ".EXTRAS";

    /**
     * The navigator of the shop activity that shows this screen.
     */
    public Navigator getEosFragmentManager() {
        // Throws ClassCastException when the host is not a BaseTickeosActivity.
        return ((BaseTickeosActivity) requireActivity()).getEosFragmentManager();
    }

    /**
     * Hands a result to the screen that asked for this one (its target).
     */
    @SuppressWarnings("deprecation")
    public void deliverResult(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            // The target's own request code is used; with no target the result is dropped.
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    /** A result that came while the screen was not resumed, handed over on its resume. */
    private Intent pendingResult;
    private int pendingRequestCode;
    private int pendingResultCode;

    /**
     * Keeps a result for this screen until it resumes (refreshOnResume).
     */
    public void deliverResult(int requestCode, int resultCode, Intent data) {
        pendingRequestCode = requestCode;
        pendingResultCode = resultCode;
        // A later call replaces an earlier result that has not been handed over. Null data becomes
        // an empty Intent because a null pendingResult means nothing is waiting.
        pendingResult = data != null ? data : new Intent();
    }

    /**
     * Hands the screen the result that deliverResult kept.
     */
    @SuppressWarnings("deprecation")
    public void refreshOnResume() {
        Intent data = pendingResult;
        if (data != null) {
            // Cleared before delivery so each kept result is handed over once, even if
            // onActivityResult leads to another refreshOnResume.
            pendingResult = null;
            onActivityResult(pendingRequestCode, pendingResultCode, data);
        }
    }

    /** The shop activity that shows this screen. */
    public TickeosActivity getHostActivity() {
        return (TickeosActivity) requireActivity();
    }

    public ToolbarController topBar() {
        return new ToolbarController(requireActivity());
    }

    public MobileShopConfig mobileShopConfig() {
        return MobileShopConfig.getInstance();
    }

    /** Shows the screen above this one. */
    public void pushFragment(Fragment fragment, android.os.Bundle data) {
        // The tag is the simple class name, so two screens of one class share it.
        getHostActivity().getNavigator().add(fragment, data, true, fragment.getClass().getSimpleName());
    }

    /** After a login, back to the screen that asked for it. */
    public void navigateAfterLogin() {
        getHostActivity().getNavigator().popBackStack();
    }

    /**
     * Whether the screen needs a signed-in customer.
     */
    public boolean isAuthenticationRequired() {
        // Defaults to true; screens open to guests override it.
        return true;
    }

    /**
     * Whether the screen handles the back key itself.
     */
    public boolean isBackHandled() {
        return false;
    }
}
