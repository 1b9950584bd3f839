package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.Role

/**
 * Default colors follow LocalContentColor; disabled content uses it at 38% alpha.
 */
@Composable
fun TintedIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: IconButtonColors = run {
        val color = LocalContentColor.current
        val holderColors = ca1.a_4.current
        holderColors.run {
            // Built once and stored in P, then reused by later calls while P is set.
            P ?: IconButtonColors(Color.Transparent, color, Color.Transparent, color.copy(alpha = 0.38f)).also {
                P = it
            }
        }.run {
            // correct the colors in case we have updated colours
            when (contentColor) {
                // The stored colors still match the current content color, so they are reused
                // unchanged.
                color -> this
                else -> {
                    // An Unspecified content color keeps the stored content colors instead of
                    // replacing them.
                    val disabledContentColor = color.copy(alpha = 0.38f)
                    IconButtonColors(
                        containerColor,
                        if (color != Color.Unspecified) color else contentColor,
                        disabledContainerColor,
                        if (disabledContentColor != Color.Unspecified) disabledContentColor else this.disabledContentColor,
                    )
                }
            }
        }
    },
    content: @Composable () -> Unit,
) {
    // The touch target keeps the minimum interactive size even when the drawn box of size a68.b is
    // smaller.
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .size(a68.b)
            .clip(fne.a(yme.CornerFull))
            .background(
                color = if (enabled) colors.containerColor else colors.disabledContainerColor,
                shape = RectangleShape
            )
            .clickable(
                enabled = enabled,
                onClickLabel = null,
                role = Role.Button,
                indication = wxd.a(false, a68.b / 2),
                interactionSource = null,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center
    ) {
        // Content inherits the enabled or disabled content color as LocalContentColor.
        CompositionLocalProvider(
            LocalContentColor provides (
                if (enabled) colors.contentColor else colors.disabledContentColor
            ), content = content
        )
    }
}
