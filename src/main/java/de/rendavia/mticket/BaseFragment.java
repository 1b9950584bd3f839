package de.rendavia.mticket;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import talnolor.BaseTickeosActivity;
import talnolor.Navigator;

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
        return ((BaseTickeosActivity) requireActivity()).getEosFragmentManager();
    }

    /**
     * Hands a result to the screen that asked for this one (its target).
     */
    @SuppressWarnings("deprecation")
    public void deliverResult(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    /**
     * Whether the screen needs a signed-in customer.
     */
    public boolean isAuthenticationRequired() {
        return true;
    }

    /**
     * Whether the screen handles the back key itself.
     */
    public boolean isBackHandled() {
        return false;
    }
}
