/*
 * Adds cart access and fragment display to MticketFragment. Each getter looks up or builds its
 * helper anew on every call. onResume picks the title source after the base class has resumed.
 */
package de.rendavia.mticket;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import talnolor.ActivityHost;
import talnolor.CartSessionHolder;
import talnolor.ServiceAccess;
import talnolor.ToolbarController;

/**
 * A shop screen of the buying flow: it sees the cart, shows further screens and sets the
 * activity's title when it comes to the front.
 */
public class BaseTicketFragment extends MticketFragment {
    public CartSessionHolder getSessionHolder() {
        // Needs an attached context, since requireContext throws otherwise.
        return ServiceAccess.getService(requireContext()).getCartSession();
    }

    public ActivityHost getActivityHost() {
        return new ActivityHost(requireActivity());
    }

    public ToolbarController getToolbarController() {
        return new ToolbarController(requireActivity());
    }

    public void showFragment(Fragment fragment, String tag) {
        getEosFragmentManager().showFragment(fragment, tag);
    }

    /**
     * Whether the screen shows the activity's own title; otherwise setupToolbar sets one.
     */
    public boolean usesDefaultTitle() {
        return true;
    }

    public void setupToolbar() {
    }

    /**
     * The browser came back to the app's success URI (SuccessUriCallback), with the extras of the
     * pending request that TickeosActivity.buildBrowserUri kept.
     */
    public void onBrowserSuccess(Bundle extras) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screens that return false from usesDefaultTitle must set the title in setupToolbar: the
        // base setupToolbar does nothing, and the toolbar is not reset for them.
        if (usesDefaultTitle()) {
            getToolbarController().reset();
        } else {
            setupToolbar();
        }
    }
}
