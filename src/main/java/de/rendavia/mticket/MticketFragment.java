/*
 * Gives openers a Bundle to write into even when none was set yet; initArguments is the same call
 * under another name.
 */
package de.rendavia.mticket;

import android.os.Bundle;

/**
 * A shop screen that its opener hands arguments, such as where it was opened from ("origin").
 */
public class MticketFragment extends BaseFragment {
    public Bundle ensureArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    public Bundle initArguments() {
        return ensureArguments();
    }
}
