package de.rendavia.mticket;

import android.content.Context;

import androidx.annotation.NonNull;

import de.rendavia.mticket.request.RequestListener;

import talnolor.CartData;
import talnolor.DialogUtils;

/**
 * A screen of the checkout: it works on the session's cart (its cart context), goes back to the
 * cart's summary (the product screen that opened it), refreshes its data when it comes to the
 * front, and shows a failed request's error.
 */
public class BaseCartFragment extends BaseTicketFragment implements RequestListener {
    protected TickeosActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (TickeosActivity) context;
    }

    public CartData getCartContextProvider() {
        return getSessionHolder().getCartManager().getCartData();
    }

    /**
     * Goes back to the cart's summary, the screen that opened this one.
     */
    public void showSummaryFragment() {
        getEosFragmentManager().popBackStack();
    }

    /**
     * Refreshes the screen's data (fromReset: after the shop was reset).
     */
    public void onRefresh(boolean fromReset) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh(false);
    }

    @Override
    public void onRequestError(Exception e) {
        if (isAdded()) {
            DialogUtils.INSTANCE.createErrorDialog(requireContext(), e).show();
        }
    }
}
