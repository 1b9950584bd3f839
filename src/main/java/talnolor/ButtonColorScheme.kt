package talnolor

import androidx.compose.ui.graphics.Color

class ButtonLabel(val text: String)

/** The colours of a RoundedButton, enabled and disabled. */
class ButtonColorScheme(
    val container: Color,
    val content: Color,
    val disabledContainer: Color,
    val disabledContent: Color,
) {
    fun containerColor(enabled: Boolean) = if (enabled) container else disabledContainer

    fun contentColor(enabled: Boolean) = if (enabled) content else disabledContent
}
