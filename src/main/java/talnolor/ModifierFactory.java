/*
 * Contract that derives a Compose Modifier from a given modifier and a horizontal alignment.
 */
package talnolor;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

public interface ModifierFactory {
    public Modifier applyModifier(Modifier modifier, Alignment.Horizontal alignment);
}
