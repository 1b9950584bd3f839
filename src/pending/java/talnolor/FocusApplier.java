/*
 * Contract that applies a focus change to a FocusTargetNode within a given transaction.
 */
package talnolor;

import androidx.compose.ui.focus.FocusTargetNode;

public interface FocusApplier {
    public void applyFocus(FocusTransaction transaction, FocusTargetNode focusTargetNode);
}
