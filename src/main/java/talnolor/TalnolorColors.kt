/*
 * Holds theme values that Compose's Material theme lacks: seven colours, a card corner radius and
 * one headline text style, each wrapped in a small class.
 */
package talnolor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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

/** The app's shapes, provided by TalnolorTheme.applyTheme: a card's corner radius. */
class TalnolorShapes(val card: CardShape = CardShape(12.dp))

/**
 * 12.dp unless TalnolorShapes is given another shape.
 */
class CardShape(val cornerRadius: Dp)

/** The app's typography, provided by TalnolorTheme.applyTheme: headline.small.strong is a widget's title. */
class TalnolorTypography(
    val headline: TypeScale = TypeScale(TypeWeights(TypeToken(TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)))),
)

/**
 * headline.small.strong.style defaults to 18 sp bold; the wrapper chain TypeScale, TypeWeights,
 * TypeToken has one slot at each level.
 */
class TypeScale(val small: TypeWeights)

class TypeWeights(val strong: TypeToken)

class TypeToken(val style: TextStyle)
