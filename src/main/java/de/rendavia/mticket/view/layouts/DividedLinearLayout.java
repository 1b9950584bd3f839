/*
 * Keeps a divider view inside each child row. The last row's divider is hidden and the others are
 * shown. Each child may contain a view with dividerId: addView hides it on the new last child and
 * shows it again on the previous one. removeViewAt and hideLastDivider hide the divider of
 * whatever child is now last.
 */
package de.rendavia.mticket.view.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import de.rendavia.mticket.common.LogCat;
import de.tickeos.mobile.android.R;

public class DividedLinearLayout extends LinearLayout {
    public static final String TAG = DividedLinearLayout.class.getSimpleName();
    @IdRes
    public int dividerId = R.id.tickeos_divider;

    public DividedLinearLayout(Context context) {
        super(context);
    }

    public DividedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the current last child is updated for the new id. Dividers of earlier children keep
     * their state.
     */
    public final void setDividerId(@IdRes int dividerId) {
        this.dividerId = dividerId;
        hideLastDivider();
    }

    @Override
    public void addView(View child) {
        // A child without a divider is added unchanged, and the previous last child's divider
        // stays as it is.
        View lastDivider = child.findViewById(dividerId);

        if (lastDivider != null) {
            if (this.getChildCount() > 0) {
                View previousDivider = this.getChildAt(this.getChildCount() - 1).findViewById(dividerId);
                if (previousDivider != null) {
                    previousDivider.setVisibility(View.VISIBLE);
                }
            }
            lastDivider.setVisibility(View.INVISIBLE);
        }

        super.addView(child);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        // getChildAt returns null for an index that is out of range, so removing the only child
        // ends here with nothing to hide. The divider uses GONE here, unlike the INVISIBLE used
        // elsewhere.
        View lastChild = this.getChildAt(this.getChildCount() - 1);
        if (lastChild != null) {
            View lastDivider = lastChild.findViewById(dividerId);
            if (lastDivider != null) {
                lastDivider.setVisibility(View.GONE);
            }
        }
    }

    public final void hideLastDivider() {
        try {
            View lastDivider = this.getChildAt(this.getChildCount() - 1).findViewById(dividerId);
            if (lastDivider != null) {
                lastDivider.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            LogCat.e(TAG, "Last item does not have a removable divider");
        }
    }
}
