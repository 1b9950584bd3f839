/*
 * Button whose visible text and separate tracking label change with the next checkout step passed
 * to updateProceedButton. The step number picks the text. For the summary steps, the backend's
 * cart requirement, whether the cart changed, the total price and the cart entries refine it
 * further. getButtonLabel returns the label set by the last recognised step.
 */
package de.rendavia.mticket.view.buttons;

import android.content.Context;
import android.util.AttributeSet;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.cartentry.CartEntry;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.tickeos.mobile.android.R;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class ProceedButton extends ThemeButton {

    /**
     * Tracking label for the current step. It stays empty until updateProceedButton handles a
     * known step.
     */
    public String buttonLabel = "";

    public ProceedButton(Context context) {
        super(context);
    }

    public ProceedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProceedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final String getButtonLabel() {
        return buttonLabel;
    }

    /**
     * Steps 0, 1, 2 and 6 each map to one fixed text, and steps 3 to 5 share the summary logic.
     * Any other value only logs a warning and leaves both text and label as they were.
     */
    public final void updateProceedButton(int nextStep,
                                          BigDecimal totalPrice,
                                          ProductIdentifier nextShoppingStep,
                                          boolean cartChanged,
                                          List<CartEntry> cartEntryArray) {
        switch (nextStep) {
            case 0:
                setText(R.string.button_proceed_login);
                buttonLabel = getContext().getString(R.string.tickeos_tracking_product_button_login);
                break;
            case 1:
                setText(R.string.button_proceed_customer_data);
                buttonLabel = getContext().getString(R.string.tickeos_tracking_product_button_personal_data);
                break;
            case 2:
                setText(R.string.button_proceed_payment_list);
                buttonLabel = getContext().getString(R.string.tickeos_tracking_product_button_payment_list);
                break;
            case 3:
            case 4:
            case 5:
                // When the backend requires a cart, only the cart-changed flag matters here; the
                // total and the entries are ignored.
                if (BackendManager.getInstance().isCartRequired()) {
                    if (cartChanged) {
                        setText(R.string.button_proceed_summary_cart_changes);
                    } else {
                        setText(R.string.button_proceed_summary_cart);
                    }
                } else { // Cart is not required
                    if (cartChanged) {
                        setText(R.string.button_proceed_summary_cart_changes);
                    } else {
                        // compareTo ignores scale, so a total of 0.00 counts as zero. A null total
                        // or a null entry list falls through to the plain no-cart text.
                        if (totalPrice != null && totalPrice.compareTo(BigDecimal.ZERO) == 0 && cartEntryArray != null) {
                            boolean hasProductAsFreeCartEntry = false;
                            if (!cartEntryArray.isEmpty()) {
                                for (CartEntry item : cartEntryArray) {
                                    // Example: with a zero total and an entry whose product
                                    // identifier equals nextShoppingStep, the button shows the
                                    // validate text. If no entry matches, or nextShoppingStep is
                                    // null, the price-zero text is shown.
                                    if (nextShoppingStep != null && nextShoppingStep.equals(item.getProductIdentifier())) {
                                        hasProductAsFreeCartEntry = true;
                                        break;
                                    }
                                }
                            }

                            if (hasProductAsFreeCartEntry) {
                                setText(R.string.button_proceed_summary_no_cart_validate);
                            } else {
                                setText(R.string.button_proceed_summary_no_cart_price_zero);
                            }
                        } else {
                            setText(R.string.button_proceed_summary_no_cart);
                        }
                    }
                }
                // All summary variants share one tracking label, and step 6 uses the same one.
                buttonLabel = getContext().getString(R.string.tickeos_tracking_product_button_summary);
                break;
            case 6:
                setText(R.string.button_proceed_relation_product);
                buttonLabel = getContext().getString(R.string.tickeos_tracking_product_button_summary);
                break;
            default:
                LogCat.w("ProceedButton", "updateProceedButton: unknown nextStep=" + nextStep);
                break;

        }

    }

}
