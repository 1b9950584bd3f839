/*
 * Lets payment screens add, remove and set a default payment method on the server, tracking at
 * most one such request at a time: startRequest cancels the previous one, onStop cancels the
 * current one, and PaymentRequest.onFinish clears the slot. Adding a method goes from
 * submitPaymentBody to handlePaymentResult; a redirect answer opens the payment provider with the
 * body saved in extras, and the return reaches onActivityResult, which submits the same body
 * again. Payment logos are cached by url, marked stale when a cached logo file changes, and
 * dropped on the next refresh.
 */
package de.rendavia.mticket.buyticket.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import de.rendavia.mticket.AlertDialogFactory;
import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.browser.BrowserHelper;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment;
import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.logo.LogoRegistry;
import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.logo.LogoFile;
import de.rendavia.mticket.model.payment.PaymentBody;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.payment.PaymentResponse;
import de.rendavia.mticket.model.payment.RemovePaymentResponse;
import de.rendavia.mticket.model.payment.SetDefaultPaymentResponse;
import de.rendavia.mticket.request.RequestCallback;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.RequestListener;
import de.rendavia.mticket.request.payment.AddPaymentRequest;
import de.rendavia.mticket.request.payment.RemovePaymentRequest;
import de.rendavia.mticket.request.payment.SetDefaultPaymentRequest;
import de.rendavia.mticket.LogoCacheListener;
import de.rendavia.mticket.tracking.TrackingManager;
import de.rendavia.mticket.url.UrlOpener;
import de.tickeos.mobile.android.R;

import java.io.File;
import java.util.Map;

/**
 * Base class containing functionality to work with payments. Can be extended by fragments to add
 * payments, remove payments and set a default payment.
 * <p/>
 * In order to persist a newly added payment, see {@link #submitPaymentBody(PaymentBody)}. The
 * result is handled by {@link #handlePaymentResult(PaymentBody, PaymentResponse)}.
 */
public abstract class BasePaymentFragment extends BaseCartFragment implements LogoCacheListener {

    public static final String EXTRA_STANDALONE = BasePaymentFragment.class.getName() + ".STANDALONE";
    public static final String EXTRA_PAYMENT_ADD_BODY = BasePaymentFragment.class.getName() + ".PAYMENT_ADD_BODY";

    /**
     * One request code serves both provider routes in openPaymentProvider, so onActivityResult
     * recognizes a return from either.
     */
    private static final int REQUEST_CODE_ADD_PAYMENT = 30;

    /*
     * Small cache of payment logos, keyed by logo url.
     */
    public final Map<String, Drawable> drawableCache = new ArrayMap<>();
    /**
     * The request whose result is still awaited; set by startRequest and reset to null by
     * PaymentRequest.onFinish.
     */
    public BaseRequest<?> activeRequest;
    public boolean standalone;
    /**
     * Set when a cached logo file changes and cleared in onRefresh, which then empties
     * drawableCache.
     */
    public boolean cacheDirty = false;

    public BasePaymentFragment() {
    }

    /**
     * Stores the flag in the fragment arguments rather than a field so it survives recreation
     * through the no-argument constructor; onCreate reads it back.
     */
    public BasePaymentFragment(boolean standalone) {
        initArguments().putBoolean(EXTRA_STANDALONE, standalone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as false, which is the non-standalone mode.
        standalone = getArguments().getBoolean(EXTRA_STANDALONE);
    }

    @Override
    public void onStop() {
        // Cancels a pending request so its result is not handled after the fragment has stopped.
        if (activeRequest != null) {
            activeRequest.cancel();
        }
        super.onStop();
    }

    /**
     * Returns if the payment should be displayed in standalone mode. If not in standalone mode, a
     * newly added payment method may be set to the cart and the summary shown.
     * <p/>
     * Default is false.
     */
    public final boolean isStandalone() {
        return standalone;
    }

    public void onActiveRequestFinished() {
    }

    public final void setDefaultPayment(PaymentMethod payment) {
        SetDefaultPaymentRequest request = new SetDefaultPaymentRequest(getActivity(), payment);
        startRequest(new PaymentRequest<SetDefaultPaymentResponse>(this) {
            @Override
            public void onResult(SetDefaultPaymentResponse response) {
                onDefaultPaymentSet(response);
            }
        }, request);
    }

    public final void removePaymentMethod(PaymentMethod paymentMethod) {
        RemovePaymentRequest request = new RemovePaymentRequest(getActivity(), paymentMethod);
        startRequest(new PaymentRequest<RemovePaymentResponse>(this) {
            @Override
            public void onResult(RemovePaymentResponse response) {
                onPaymentMethodRemoved(response);
            }
        }, request);
    }

    public final void submitPaymentBody(PaymentBody body) {
        AddPaymentRequest request = new AddPaymentRequest(getActivity(), body);
        startRequest(new PaymentRequest<PaymentResponse>(this) {
            @Override
            public void onResult(PaymentResponse paymentMethodResponse) {
                handlePaymentResult(body, paymentMethodResponse);
            }
        }, request);
    }

    /**
     * Cancels a still-running request before starting the new one, so at most one is tracked; the
     * started request is kept in activeRequest for cancellation and for the identity check in
     * PaymentRequest.onFinish.
     */
    public final <T> BaseRequest<T> startRequest(PaymentRequest<T> request,
            RequestCallback<T> callback) {
        if (activeRequest != null) {
            activeRequest.cancel();
        }
        activeRequest = request.start(callback);
        return request;
    }

    /**
     * @param body The requested read only body of {@link PaymentBody}.
     * @return true if the payment method was added, false if there was no result or the payment
     * provider had to be opened.
     */
    public boolean handlePaymentResult(PaymentBody body, PaymentResponse result) {
        if (result != null) {
            if (result.isRedirect()) {
                openPaymentProvider(result.getRedirect(), body);
                return false;
            } else {

                // Counts pending methods in the response; for example two pending methods leave
                // the cart unchanged and only the dialog is shown, while exactly one pending
                // method in non-standalone mode becomes the cart payment and the summary opens.
                int paymentMethodPending = 0;
                for (PaymentMethod paymentMethod : result.getPaymentMethods()) {
                    if (paymentMethod.isPending()) {
                        paymentMethodPending++;
                    }
                }

                // a single pending payment method is set to the cart right away
                if (paymentMethodPending == 1 && !isStandalone()) {
                    getCartContextProvider().getCart().setPayment(result.getPaymentMethod());

                    showSummaryFragment();
                }
                // The added dialog is shown for every non-redirect result, standalone or not, and
                // the method then returns true.
                showPaymentAddedDialog(result.getPaymentMethod());
                return true;
            }
        }
        return false;
    }

    public final void showPaymentAddedDialog(final PaymentMethod paymentMethod) {
        String info = String.format(getResources().getString(R.string.info_payment_method_added),
                paymentMethod.getName());
        // Details are appended only when non-null and non-empty, so a method without details shows
        // the plain message.
        if (paymentMethod.getDetails() != null && paymentMethod.getDetails().length() > 0) {
            info += " "
                    + String.format(
                    getResources().getString(R.string.info_payment_method_added_details),
                    paymentMethod.getDetails());
        }

        final String trackingLabel =
                getString(R.string.tickeos_tracking_payment_button_payment_added_success);

        AlertDialogFactory.createBuilder(mActivity)
                .setMessage(info)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Tracking fires on dismiss rather than on show, with the method
                        // identifier as the event value.
                        TrackingManager.getInstance()
                                .trackButtonEvent(trackingLabel, paymentMethod.getIdentifier());
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_PAYMENT:
                if (resultCode == Activity.RESULT_OK) {
                    // The activity's removeDoneUri is called before any extras are checked, so it
                    // runs even when the body turns out to be missing.
                    mActivity.removeDoneUri(data);
                    // Extras are looked up under the activity browser key first and then under
                    // EXTRA_EXTRAS, the key openPaymentProvider uses for the in-app
                    // BrowserInteractionFragment.
                    Bundle extras = data.getParcelableExtra(TickeosActivity.EXTRA_BROWSER_EXTRAS);
                    if (extras == null) {
                        extras = data.getParcelableExtra(BaseFragment.EXTRA_EXTRAS);
                    }
                    if (extras != null) {
                        PaymentBody body = extras.getParcelable(EXTRA_PAYMENT_ADD_BODY);
                        if (body != null) {
                            // Resubmits the body saved before the redirect; its result again
                            // passes through handlePaymentResult, so another redirect answer opens
                            // the provider again.
                            submitPaymentBody(body);
                        } else {
                            LogCat.e("BasePaymentFragment", "onActivityResult body == null");
                        }
                    } else {
                        LogCat.e("BasePaymentFragment", "onActivityResult extras == null");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    LogCat.e("BasePaymentFragment", "onActivityResult: Activity.ResultCanceled");
                }
                break;
            default:
                // Other request codes go to the superclass unchanged.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public final void openPaymentProvider(PaymentRedirect paymentRedirect, PaymentBody body) {

        // The body travels in these extras on both routes so onActivityResult can resubmit it.
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_PAYMENT_ADD_BODY, body);

        // A "browser" redirect opens the url through UrlOpener; any other type is loaded in a
        // BrowserInteractionFragment with the redirect's method and post data.
        if ("browser".equals(paymentRedirect.getType())) {
            if (paymentRedirect.getBrowserData() != null) {
                BrowserHelper.prepare(getContext(), paymentRedirect.getBrowserData());
            }

            Uri doneUri = body.getDoneUri();
            // Without a done uri, putBrowserData is skipped and the extras holding the body are
            // not handed to the activity.
            if (doneUri != null) {
                mActivity.putBrowserData(doneUri, this, REQUEST_CODE_ADD_PAYMENT,
                        extras);
            }

            UrlOpener.open(getActivity(), Uri.parse(paymentRedirect.getUrl()));
        } else {
            Uri url = mActivity.generateRedirectUrl(paymentRedirect, this, REQUEST_CODE_ADD_PAYMENT, body);

            String title = getString(R.string.headline_payment_list);

            BrowserInteractionFragment fragment = new BrowserInteractionFragment(url.toString(),
                    paymentRedirect.getMethod(), paymentRedirect.getPostData(), title, true);

            fragment.initArguments().putParcelable(BaseFragment.EXTRA_EXTRAS, extras);
            // The target fragment and request code route the fragment's result back to this
            // onActivityResult.
            fragment.setTargetFragment(this, REQUEST_CODE_ADD_PAYMENT);
            mActivity.getEosFragmentManager().showFragment(fragment, "BrowserInteractionFragment");
        }
    }

    public void onPaymentMethodRemoved(RemovePaymentResponse response) {
        if (response != null && response.getPaymentMethod() != null) {
            PaymentMethod payment = response.getPaymentMethod();
            AlertDialogFactory.createBuilder(mActivity)
                    .setTitle(R.string.menu_remove)
                    .setMessage(getString(R.string.info_payment_method_removed, payment.getName()))
                    .show();
        }
    }

    public void onDefaultPaymentSet(SetDefaultPaymentResponse response) {
        if (response != null && response.getPaymentMethod() != null) {
            PaymentMethod payment = response.getPaymentMethod();
            AlertDialogFactory.createBuilder(mActivity)
                    .setTitle(getText(R.string.menu_set_default))
                    .setMessage(getString(R.string.info_payment_method_set_default, payment.getName()))
                    .show();
        }
    }

    public final Drawable loadPaymentLogo(PaymentMethod paymentMethod) {
        String logoUrl = paymentMethod.getLogoUrl();
        Drawable logo = null;
        // Lookup order is cached drawable by url, then a fresh load by url, then the registry by
        // logo id, then the unknown-logo drawable; only successful url loads are cached, so a url
        // that fails to load is tried again on each call.
        if (logoUrl != null && TextUtils.isGraphic(logoUrl)) {
            if (drawableCache.containsKey(logoUrl)) {
                return drawableCache.get(logoUrl);
            }
            logo = AppInitializer.loadDrawable(getContext(), logoUrl);
            if (logo != null) {
                drawableCache.put(logoUrl, logo);
            }
        }

        if (logo == null && paymentMethod.getLogoId() != null
                && TextUtils.isGraphic(paymentMethod.getLogoId())) {
            String logoId = paymentMethod.getLogoId();
            logo = LogoRegistry.getInstance().getLogo(logoId);
        }

        if (logo == null) {
            logo = getResources().getDrawable(R.drawable.payment_logo_unknown);
        }
        return logo;
    }

    @Override
    public final void onLogoFileChanged(LogoFile logoFile, File file) {
        // Only urls already cached mark the cache dirty; the cache is cleared later in onRefresh,
        // not here.
        if (drawableCache.containsKey(logoFile.getUrl())) {
            cacheDirty = true;
        }
    }

    @Override
    public void onRefresh(boolean fromReset) {
        // Clears the whole cache once per dirty mark, whatever fromReset is, so later
        // loadPaymentLogo calls reload from the url.
        if (cacheDirty) {
            cacheDirty = false;
            drawableCache.clear();
        }
    }

    /**
     * An inner class, so finishing requests can reach the enclosing fragment's activeRequest.
     */
    public abstract class PaymentRequest<T> extends BaseRequest<T> {

        public PaymentRequest(RequestListener listener) {
            super(listener);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The identity check keeps a request superseded by startRequest from clearing the
            // newer one or firing onActiveRequestFinished.
            if (this == activeRequest) {
                activeRequest = null;
                onActiveRequestFinished();
            }
        }
    }
}
