package talnolor

import androidx.compose.ui.graphics.Color

/**
 * The app colours that TalnolorTheme.applyTheme reads from resources, in the order it passes them.
 * Without arguments every colour is unspecified (the default outside applyTheme).
 */
data class TalnolorColors(
    val primaryText: Color = Color.Unspecified,
    val primaryDark: Color = Color.Unspecified,
    val textDark: Color = Color.Unspecified,
    val actionbarBackground: Color = Color.Unspecified,
    val backgroundContent: Color = Color.Unspecified,
    val backgroundWindow: Color = Color.Unspecified,
    val darkOverlay: Color = Color.Unspecified,
)

/** The app's shapes, provided by TalnolorTheme.applyTheme. */
class TalnolorShapes

/** The app's typography, provided by TalnolorTheme.applyTheme. */
class TalnolorTypography
