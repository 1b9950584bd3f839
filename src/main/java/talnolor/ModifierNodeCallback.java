/*
 * Compose modifier element that receives an onDetached callback.
 */
package talnolor;

import androidx.compose.ui.Modifier;

public interface ModifierNodeCallback extends Modifier.Element {
    void onDetached();
}
