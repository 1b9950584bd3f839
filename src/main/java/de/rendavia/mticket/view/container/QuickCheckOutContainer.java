/*
 * Shows one checkout control for a chosen payment method and reports a tap or swipe on it through
 * a single checkout callback. Construction inflates the layout and registers six controls in
 * viewsByType, keyed by PaymentType. showForProduct then picks a type from the method's id, type,
 * backend flags and locale. It styles the button or swipe slider with the method's colours, icon
 * and a label from buildLabel, and setVisibleType hides the other controls. setListener must be
 * called before the user can tap or swipe, because onClick and onSwipe call the listener directly.
 */
package de.rendavia.mticket.view.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import de.rendavia.mticket.PayPalAvailability;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.consent.ConsentUtils;
import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.Order;
import de.rendavia.mticket.model.consent.Consent;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.util.LocaleUtils;
import de.rendavia.mticket.util.SpanStyles;
import de.rendavia.mticket.view.buttons.SwipeButton;
import de.tickeos.mobile.android.R;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements both listener interfaces itself, so every control ends in the same
 * onCheckOut call.
 */
public class QuickCheckOutContainer extends FrameLayout implements View.OnClickListener, SwipeButton.OnSwipeListener {

    @Nullable
    public SwipeButton swipeButton;
    @Nullable
    public AppCompatButton quickBuyButton;
    @Nullable
    public ViewGroup googlePayContainer;
    /**
     * Filled once in initViews. setVisibleType and setEnabled walk it in enum declaration order.
     */
    public EnumMap<PaymentType, View> viewsByType;
    @Nullable
    public RelativeLayout payPalContinueRightContainer;
    @Nullable
    public RelativeLayout payPalContinueLeftContainer;
    @Nullable
    public RelativeLayout buyPayPalContainer;
    @Nullable
    public OnCheckOutListener listener;

    public QuickCheckOutContainer(@NonNull Context context) {
        super(context);
        // The map has to exist before initViews runs, because initViews fills it. Each constructor
        // keeps this order.
        viewsByType = new EnumMap<>(PaymentType.class);
        initViews();
    }

    public QuickCheckOutContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewsByType = new EnumMap<>(PaymentType.class);
        initViews();
    }

    public QuickCheckOutContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewsByType = new EnumMap<>(PaymentType.class);
        initViews();
    }

    /**
     * Makes the entry for type VISIBLE and every other entry GONE, so the collapsed controls take
     * no space. A type with no entry leaves all controls hidden.
     */
    private void setVisibleType(PaymentType type) {
        for (Map.Entry<PaymentType, View> entry : viewsByType.entrySet()) {
            if (entry.getKey().equals(type)) {
                entry.getValue().setVisibility(View.VISIBLE);
            } else {
                entry.getValue().setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.quick_check_out_container, this, true);
        googlePayContainer = root.findViewById(R.id.btn_google_pay);
        payPalContinueRightContainer = root.findViewById(R.id.btn_proceed_paypal_logo_right);
        buyPayPalContainer = root.findViewById(R.id.btn_buy_paypal_logo_left);
        payPalContinueLeftContainer = root.findViewById(R.id.btn_proceed_paypal_logo_left);
        swipeButton = root.findViewById(R.id.btn_quickbuy_swipe);
        quickBuyButton = root.findViewById(R.id.btn_quickbuy);
        viewsByType.put(PaymentType.GOOGLE_PAY, googlePayContainer);
        viewsByType.put(PaymentType.PAY_PAL_BUY, buyPayPalContainer);
        viewsByType.put(PaymentType.PAY_PAL_CONTINUE_RIGHT, payPalContinueRightContainer);
        viewsByType.put(PaymentType.PAY_PAL_CONTINUE_LEFT, payPalContinueLeftContainer);
        viewsByType.put(PaymentType.SWIPE, swipeButton);
        viewsByType.put(PaymentType.QUICK_BUY, quickBuyButton);
        // SWIPE is the one entry that gets the swipe callback, because its cast needs a
        // SwipeButton. The other five views get this class as their click listener.
        for (Map.Entry<PaymentType, View> entry : viewsByType.entrySet()) {
            if (entry.getKey().equals(PaymentType.SWIPE)) {
                ((SwipeButton)  entry.getValue()).setSwipeListener(this);
            } else {
                entry.getValue().setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the five clickable ids leads to the same onCheckOut call. A click from any other
        // id does nothing.
        int id = v.getId();
        if (id == R.id.btn_google_pay) {
            listener.onCheckOut();
        } else if (id == R.id.btn_proceed_paypal_logo_right) {
            listener.onCheckOut();
        } else if (id == R.id.btn_proceed_paypal_logo_left) {
            listener.onCheckOut();
        } else if (id == R.id.btn_buy_paypal_logo_left) {
            listener.onCheckOut();
        } else if (id == R.id.btn_quickbuy) {
            listener.onCheckOut();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the enabled state on to all six controls, hidden ones included, so a control
        // shown later already has the current state.
        for (Map.Entry<PaymentType, View> entry : viewsByType.entrySet()) {
            entry.getValue().setEnabled(enabled);
        }
    }

    // scales the icon to fit the payment button icon bounds, keeping its aspect ratio
    private void scaleIcon(Drawable icon) {
        // A null icon is skipped, so the callers can pass the result of a failed icon load.
        if (icon != null) {
            float ratioWidth;
            float ratioHeight;
            int drawableWidth = icon.getIntrinsicWidth();
            int drawableHeight = icon.getIntrinsicHeight();
            ratioWidth = getResources().getDimensionPixelSize(R.dimen.tickeos_payment_button_icon_bounds_width) / (float) drawableWidth;
            ratioHeight = getResources().getDimensionPixelSize(R.dimen.tickeos_payment_button_icon_bounds_height) / (float) drawableHeight;

            // The smaller ratio keeps the aspect ratio and fits both bounds. Example: bounds 48x24
            // px and a 96x32 drawable give ratios 0.5 and 0.75. Taking 0.5 yields a 48x16 icon.
            float ratioMin = Math.min(ratioWidth, ratioHeight);
            int iconWidth = (int) (drawableWidth * ratioMin);
            int iconHeight = (int) (drawableHeight * ratioMin);

            // These bounds are required, because setCompoundDrawables draws with the bounds the
            // drawable already has.
            icon.setBounds(0, 0, iconWidth, iconHeight);
        }
    }

    @Override
    public final void onSwipe() {
        listener.onCheckOut();
    }

    public interface OnCheckOutListener {
        void onCheckOut();
    }

    public enum PaymentType {
        GOOGLE_PAY,
        PAY_PAL_BUY,
        PAY_PAL_CONTINUE_RIGHT,
        PAY_PAL_CONTINUE_LEFT,
        SWIPE,
        QUICK_BUY,
    }

    /**
     * Scales the icon first, then gives it to both the quick-buy button and the swipe slider, so
     * either style shows it.
     */
    public final void setIcon(Drawable icon) {
        scaleIcon(icon);
        quickBuyButton.setCompoundDrawables(null, null, icon, null);
        swipeButton.setSliderIcon(icon);
        quickBuyButton.setCompoundDrawables(null, null, icon, null);
    }

    /**
     * Gets the swipe control through viewsByType and asks it to reset its thumb.
     */
    public final void resetSwipe() {
        ((SwipeButton) viewsByType.get(PaymentType.SWIPE)).resetThumb();
    }

    /**
     * Builds a label of up to two lines: a price line for the product found in the order's cart,
     * and an optional bold line describing the payment method. If no product matches productId,
     * the first line is empty and the label can begin with the newline.
     */
    private SpannableStringBuilder buildLabel(PaymentMethod paymentMethod,
                                              Order order,
                                              String productId) {
        CartProduct win = order.getCart().getProductById(productId);
        List<Consent> consents = order.getCart().getConsents().getList();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (win != null) {
            String fmtPrice = PriceFormatter.format(win.getPrice(), win.getCurrency());

            // An alternative price on the method replaces the product price only when it is valid.
            // It is still shown in the product's currency.
            if (paymentMethod.hasAlternativePrice() && paymentMethod.getAlternativePrice().isValid()) {
                fmtPrice = PriceFormatter.format(paymentMethod.getAlternativePrice().getValue(), win.getCurrency());
            }

            // The consent wording is used only when the backend has consent disabled and the cart
            // still has pending consents.
            if (!BackendManager.getInstance().isConsentEnabled() &&
                    ConsentUtils.hasPendingConsent(consents)) {
                builder.append(getContext().getString(R.string.tickeos_btn_quickbuy_customer_consent, fmtPrice));
            } else {
                // On API level 25 and below, when the backend reports no upper-case support, the
                // text is upper-cased here in code.
                if (Build.VERSION.SDK_INT <= 25 && !BackendManager.getInstance().isUpperCaseSupported()) {
                    builder.append(getContext().getString(R.string.tickeos_btn_quickbuy, fmtPrice).toUpperCase());
                } else {
                    builder.append(getContext().getString(R.string.tickeos_btn_quickbuy, fmtPrice));
                }
            }
        }
        // The method line is added only for active quick-buy methods. Methods of type paypal and
        // the Google Pay id get their own branded controls in showForProduct, so they are left
        // out.
        if (paymentMethod.isQuickBuyAvailable() && paymentMethod.isActive() &&
                !paymentMethod.getType().equalsIgnoreCase("paypal") &&
                !paymentMethod.getId().equalsIgnoreCase("logpay_wallet_google_pay")) {
            builder.append("\n");
            // The length is taken after the newline, so the bold span covers only the method
            // description.
            int position = builder.length();
            if (Build.VERSION.SDK_INT <= 25 && !BackendManager.getInstance().isUpperCaseSupported()) {
                builder.append(describeProduct(paymentMethod).toUpperCase());
            } else {
                builder.append(describeProduct(paymentMethod));
            }
            builder.setSpan(SpanStyles.BOLD_STYLE, position, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Returns an empty string for an inactive method. Otherwise it returns the name followed by
     * the detail in brackets, for example name X and detail Y give "X (Y)".
     */
    public static String describeProduct(PaymentMethod paymentMethod) {
        return !paymentMethod.isActive()
                ? ""
                : paymentMethod.getName() + " (" + paymentMethod.getDetail() + ")";
    }

    public final void setListener(OnCheckOutListener listener) {
        this.listener = listener;
    }

    /**
     * The Google Pay id is checked before the paypal type, and any other method gets the swipe
     * slider or the plain quick-buy button. In every branch the container itself is made visible
     * at the end.
     */
    public final void showForProduct(Order order,
                                     PaymentMethod paymentMethod,
                                     String productId) {
        if (paymentMethod.getId().equalsIgnoreCase("logpay_wallet_google_pay")) {
            setVisibleType(PaymentType.GOOGLE_PAY);
        } else if (paymentMethod.getType().equalsIgnoreCase("paypal")) {
            PayPalAvailability alert = new PayPalAvailability(getContext());
            // A paypal control is chosen only when checkStatus returns 0 for the method's
            // currency. Otherwise the visible control is left as it was.
            if (alert.checkStatus(paymentMethod.getCurrency()) == 0) {
                if (paymentMethod.isQuickBuyAvailable()) {
                    setVisibleType(PaymentType.PAY_PAL_BUY);
                } else if (LocaleUtils.getLanguage(getResources()).equals("de")) {
                    setVisibleType(PaymentType.PAY_PAL_CONTINUE_RIGHT);
                } else {
                    setVisibleType(PaymentType.PAY_PAL_CONTINUE_LEFT);
                }
            }
        } else {
            Drawable icon = AppInitializer.loadIcon(getContext(), paymentMethod.getIconName());
            // A backend flag decides between the swipe slider and the plain button. Both paths
            // build the same label and scale the same icon.
            if (BackendManager.getInstance().isSwipeEnabled()) {
                SpannableStringBuilder label = buildLabel(paymentMethod, order, productId);
                scaleIcon(icon);
                if (paymentMethod.hasBackgroundColor()) {
                    Drawable background = swipeButton.getBackground();
                    // mutate stops the colour filter from tinting other views that share this
                    // background drawable's state.
                    background.mutate();
                    // Colours arrive without a leading hash, so one is added before parsing, for
                    // example "FF0000" becomes "#FF0000". SRC_OVER paints the colour over the
                    // background.
                    background.setColorFilter(Color.parseColor(
                            '#' + paymentMethod.getBackgroundColor()), PorterDuff.Mode.SRC_OVER);
                }
                if (paymentMethod.hasTextColor()) {
                    swipeButton.setSliderTextColor(Color.parseColor(
                            '#' + paymentMethod.getTextColor()));
                }
                swipeButton.setSliderIcon(icon);
                swipeButton.setSliderText(label);
                setVisibleType(PaymentType.SWIPE);
            } else {
                SpannableStringBuilder label = buildLabel(paymentMethod, order, productId);
                scaleIcon(icon);
                if (paymentMethod.hasBackgroundColor()) {
                    Drawable background = quickBuyButton.getBackground();
                    // Here the background is checked for null before tinting. The swipe branch
                    // does not check it.
                    if (background != null) {
                        background.mutate();
                        background.setColorFilter(Color.parseColor(
                                '#' + paymentMethod.getBackgroundColor()), PorterDuff.Mode.SRC_OVER);
                    }
                }
                if (paymentMethod.hasTextColor()) {
                    quickBuyButton.setTextColor(Color.parseColor('#' + paymentMethod.getTextColor()));
                }
                quickBuyButton.setCompoundDrawables(null, null, icon, null);
                quickBuyButton.setText(label);
                setVisibleType(PaymentType.QUICK_BUY);
            }
        }
        setVisibility(View.VISIBLE);
    }
}
