/*
 * Holds a button's label text and its colour scheme, and fades the colours for the disabled state.
 */
package talnolor

import androidx.compose.ui.graphics.Color

class ButtonLabel(val text: String)

/**
 * The colours of a button: its background, its content (text or icon) and its outline. A disabled
 * button shows background and content at 38 % alpha.
 */
class ButtonColorScheme(val background: Color, val content: Color, val outline: Color) {
    /**
     * copy replaces the alpha with 0.38 rather than multiplying it, so a colour at 50 % alpha also
     * ends up at 38 %.
     */
    fun containerColor(enabled: Boolean) = if (enabled) background else background.copy(alpha = 0.38f)

    fun contentColor(enabled: Boolean) = if (enabled) content else content.copy(alpha = 0.38f)
}
