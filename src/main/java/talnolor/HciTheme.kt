/*
 * Supplies the theme through composition locals: HciTheme picks light or dark mode, resolves
 * canvas surface colors, derives state colors from them and provides both to content, along with
 * an indication built from the pressed, focused and hovered overlays.
 */
package talnolor

import androidx.compose.foundation.LocalIndication
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reading this outside an HciTheme throws.
 */
internal val LocalSurfaceColors = staticCompositionLocalOf<SurfaceColors> {
    error("Not provided!")
}
public val LocalTextStyle: ProvidableCompositionLocal<StateColors> = compositionLocalOf {
    error("Not provided!")
}
/**
 * HciTheme does not provide this, so readers get the canvas content colors by default.
 */
internal val LocalContentColor =
    staticCompositionLocalOf<ContentColors> { BaseSurfaceColors.Canvas.getCanvasContentColors() }

@Composable
public fun HciTheme(content: @Composable () -> Unit) {
    val styles = if (isDarkTheme()) ColorMode.DARK else ColorMode.LIGHT
    val surface = resolveSurfaceColors(styles, SurfaceType.CANVAS)
    val stateColors = createStateColors(surface.background, surface.content)
    val overlay = stateColors.overlay
    val indication = StateIndication(overlay.pressed.color, overlay.focused.color, overlay.hovered.color)

    CompositionLocalProvider(
            LocalSurfaceColors provides surface,
            LocalIndication provides indication,
            LocalTextStyle provides stateColors,
            content = content,
    )
}
