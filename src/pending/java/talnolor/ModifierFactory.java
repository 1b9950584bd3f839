package talnolor;

/**
 * Returns a modifier derived from the given one and a horizontal alignment.
 */
public interface ModifierFactory {
    public androidx.compose.ui.d applyModifier(androidx.compose.ui.d modifier, LayoutAlignment.Horizontal alignment);
}
