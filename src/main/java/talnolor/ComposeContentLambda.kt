/*
 * Draws a clickable pill-shaped button: a Box with centered text whose fill and text colors come
 * from the scheme for the current enabled state. When enabled is false, clicks are ignored.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

/**
 * A rounded button composable colored by [colors].
 */
@Composable
fun RoundedButton(
    label: ButtonLabel,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    colors: ButtonColorScheme
) {
    // A corner size of 50 percent of the shorter side makes both ends fully round.
    val shape = RoundedCornerShape(percent = 50)

    // clip comes before background and clickable, so the fill and the touch area follow the
    // rounded shape.
    Box(
        modifier = modifier
            .clip(shape)
            .background(colors.containerColor(enabled))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label.text, color = colors.contentColor(enabled))
    }
}
