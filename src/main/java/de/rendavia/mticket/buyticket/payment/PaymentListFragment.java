/*
 * Draws the payment methods and addable types from each PaymentResponse it receives: the initial
 * list request, an added method's result, a removal and a new default all end in show, which
 * rebuilds the rows. Requests go through the base class's startRequest, and activeRequest keeps a
 * second list request from starting while one runs. Taps, long taps and add buttons call back into
 * the base class's cart, removal, default and submit methods.
 */
package de.rendavia.mticket.buyticket.payment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.rendavia.mticket.AlertDialogFactory;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.logo.LogoRegistry;
import de.rendavia.mticket.model.payment.PaymentBody;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.payment.PaymentResponse;
import de.rendavia.mticket.model.payment.RemovePaymentResponse;
import de.rendavia.mticket.model.payment.SetDefaultPaymentResponse;
import de.rendavia.mticket.request.payment.PaymentMethodRequest;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's payment methods (the checkout's payment list): a tap chooses one for the cart
 * (outside standalone mode), a long tap removes it or, with the licence, makes it the default; a
 * button per type adds one (a direct debit with the account entered).
 */
public class PaymentListFragment extends BasePaymentFragment {
    public PaymentListFragment() {
    }

    public PaymentListFragment(boolean standalone) {
        super(standalone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eos_ms_fragment_payment_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the logo registry only holds the fragment while it
        // is started.
        LogoRegistry.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LogoRegistry.getInstance().removeListener(this);
        super.onStop();
    }

    /**
     * Lists the customer's methods, unless a request runs (whose answer lists them).
     */
    @Override
    public void onRefresh(boolean fromReset) {
        super.onRefresh(fromReset);
        // A running request redraws the list when it answers, so a second list request is not
        // started.
        if (activeRequest != null) {
            return;
        }
        startRequest(new PaymentRequest<PaymentResponse>(this) {
            @Override
            public void onResult(PaymentResponse response) {
                show(response);
            }
        }, new PaymentMethodRequest<>(requireContext(), BackendManager.getActiveBackend().getPaymentMethodListUrl(), null, PaymentResponse.class));
    }

    @Override
    public boolean usesDefaultTitle() {
        return false;
    }

    @Override
    public void setupToolbar() {
        requireActivity().setTitle(R.string.headline_payment_list);
    }

    @Override
    public boolean handlePaymentResult(PaymentBody body, PaymentResponse result) {
        // The base class's verdict is returned unchanged; the redraw only updates the rows.
        boolean added = super.handlePaymentResult(body, result);
        show(result);
        return added;
    }

    @Override
    public void onPaymentMethodRemoved(RemovePaymentResponse response) {
        super.onPaymentMethodRemoved(response);
        // The removal's answer is drawn as a PaymentResponse, so the rows show the list as it
        // stands after the removal.
        show(response);
    }

    @Override
    public void onDefaultPaymentSet(SetDefaultPaymentResponse response) {
        super.onDefaultPaymentSet(response);
        show(response);
    }

    /**
     * Lists the answer's methods and, where it names them, the types that may be added.
     */
    public void show(PaymentResponse response) {
        View view = getView();
        // Without a view the fragment is not shown, and a redirect answer carries no list to draw.
        if (view == null || response == null || response.isRedirect()) {
            return;
        }
        LinearLayout methods = view.findViewById(R.id.tickeos_payment_methods);
        // Old rows are dropped first, so each answer replaces the list instead of adding to it.
        methods.removeAllViews();
        for (PaymentMethod method : response.getPaymentMethods()) {
            TextView row = new TextView(requireContext());
            // A method named Card with detail 1234 reads "Card (1234)", with a trailing check mark
            // when it is the default.
            row.setText(method.isDefault() ? method.getName() + " (" + method.getDetail() + ") ✓" : method.getName() + " (" + method.getDetail() + ")");
            row.setPadding(0, 24, 0, 24);
            Drawable logo = loadPaymentLogo(method);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
            // size is set here.
            logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
            row.setCompoundDrawables(logo, null, null, null);
            row.setCompoundDrawablePadding(16);
            row.setOnClickListener(v -> choose(method));
            row.setOnLongClickListener(v -> {
                askAbout(method);
                // Returning true consumes the long tap, so no plain tap follows.
                return true;
            });
            methods.addView(row);
        }
        // The type buttons are only rebuilt when the answer names types; otherwise the earlier
        // buttons stay.
        if (!response.getPaymentTypes().isEmpty()) {
            LinearLayout types = view.findViewById(R.id.tickeos_payment_types);
            types.removeAllViews();
            for (PaymentMethod type : response.getPaymentTypes()) {
                Button add = new Button(requireContext());
                add.setText(getString(R.string.eos_ms_button_payment_add, type.getName()));
                add.setOnClickListener(v -> add(type.getType()));
                types.addView(add);
            }
        }
    }

    /**
     * Outside standalone mode the method becomes the cart's, and the cart's summary shows again.
     */
    public void choose(PaymentMethod method) {
        // In standalone mode a tap changes nothing.
        if (!isStandalone()) {
            getCartContextProvider().getCart().setPayment(method);
            showSummaryFragment();
        }
    }

    public void add(String type) {
        JsonObject values = new JsonObject();
        // The account field is trimmed; if it is left empty, the body's values carry no account at
        // all.
        String account = ((EditText) requireView().findViewById(R.id.tickeos_payment_account)).getText().toString().trim();
        if (!account.isEmpty()) {
            values.addProperty("account", account);
        }
        // The body carries the activity's done URI along with the type and values.
        submitPaymentBody(new PaymentBody(type, values, mActivity.createBrowserUris().getDoneUri()));
    }

    private void askAbout(PaymentMethod method) {
        List<CharSequence> actions = new ArrayList<>();
        actions.add(getString(R.string.menu_remove));
        // Remove is always item 0; set default is only added, as item 1, when the licence allows
        // it.
        if (BackendManager.getActiveBackend().hasDefaultPaymentSettable()) {
            actions.add(getString(R.string.menu_set_default));
        }
        AlertDialogFactory.createBuilder(requireContext())
                .setTitle(method.getName())
                .setItems(actions.toArray(new CharSequence[0]), (dialog, which) -> {
                    // Any index other than 0 can only be the set-default item, given the list
                    // built above.
                    if (which == 0) {
                        removePaymentMethod(method);
                    } else {
                        setDefaultPayment(method);
                    }
                })
                .show();
    }
}
