/*
 * A Compose icon button that draws a 40 dp circle in the container color, handles clicks with an
 * unbounded ripple of 20 dp radius and passes the content color down to its content. When enabled
 * is false, both colors switch to their disabled variants.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * Disabling only stops click handling and swaps in the disabled colors; the content is still
 * shown. The clip to CircleShape comes before the background, so the rectangular fill is drawn as
 * a circle. The ripple radius of 40 dp / 2 is 20 dp, which matches the circle's radius.
 */
@Composable
fun TintedIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(),
    content: @Composable () -> Unit,
) {
    // The touch target keeps the minimum interactive size even when the drawn box of 40 dp is
    // smaller.
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .size(40.dp)
            .clip(CircleShape)
            .background(
                color = if (enabled) colors.containerColor else colors.disabledContainerColor,
                shape = RectangleShape
            )
            .clickable(
                enabled = enabled,
                onClickLabel = null,
                role = Role.Button,
                indication = ripple(false, 40.dp / 2),
                interactionSource = null,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center
    ) {
        // Content such as an Icon reads LocalContentColor for its tint, so providing it here
        // colors the content without passing a color to it.
        CompositionLocalProvider(
            LocalContentColor provides (
                if (enabled) colors.contentColor else colors.disabledContentColor
            ), content = content
        )
    }
}
