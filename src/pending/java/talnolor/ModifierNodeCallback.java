package talnolor;

/**
 * Adds an onDetached callback to the extended interface.
 */
public interface ModifierNodeCallback extends androidx.compose.ui.d.b {
    void onDetached();
}
