/*
 * Base for checkout screens. It keeps the attaching TickeosActivity for navigation, reads the cart
 * through the session holder on each call, and calls onRefresh(false) on every resume for
 * subclasses to override. The message panel and progress views are fields that subclasses fill
 * from their layouts. A request's error is shown as a dialog only while the screen is attached.
 */
package de.rendavia.mticket;

import android.content.Context;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.storage.manifest.MessageColumns;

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
    /** The screen's panel of the backend's messages, and its progress bar with its text (where its layout has them). */
    protected ViewGroup mInlineMessagePanel;
    protected ProgressBar mProgressbarHorizontal;
    protected TextView mProgressbarText;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws if the screen is attached to any other activity. Until attach, mActivity
        // is null and getNavigationController would fail.
        mActivity = (TickeosActivity) context;
    }

    public CartData getCartContextProvider() {
        return getSessionHolder().getCartManager().getCartData();
    }

    /**
     * Goes back to the cart's summary, the screen that opened this one.
     */
    public void showSummaryFragment() {
        // Pops only the top entry, so it reaches the summary only when this screen sits directly
        // above it.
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

    public NavigationController getNavigationController() {
        return mActivity.getNavigationController();
    }

    public void startFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag);
    }

    /** Shows the backend's messages of the moment in the message panel. */
    public void upDateMessagesView() {
        // Removes the old views first so repeated calls don't pile up; with no current message the
        // panel ends empty. The panel field must be set before this runs.
        mInlineMessagePanel.removeAllViews();
        for (Message message : new MessageColumns(DatabaseProvider.getInstance(requireContext())).getCurrent(Clock.now())) {
            TextView text = new TextView(requireContext());
            text.setText(message.getTitle() + "\n" + message.getContent());
            mInlineMessagePanel.addView(text);
        }
    }

    /** Shows the progress bar with the message, or hides it. */
    public void updateProgressBar(boolean show, String message) {
        // Only the bar is checked, so a layout with the bar must also provide the text view.
        if (mProgressbarHorizontal != null) {
            mProgressbarHorizontal.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressbarText.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressbarText.setText(message);
        }
    }

    @Override
    public void onRequestError(Exception e) {
        // A request can finish after the screen is gone. requireContext would then throw, so the
        // dialog is skipped.
        if (isAdded()) {
            DialogUtils.INSTANCE.createErrorDialog(requireContext(), e).show();
        }
    }
}
