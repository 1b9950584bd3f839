/*
 * Supplies a default light theme through a composition local, plus shortcuts that read its colours
 * and shapes. The default builds every colour from the light SURFACE surface colours, so content,
 * surface and map buttons share one palette unless a provider supplies another AppTheme.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The content colours by role: secondary is the quieter text, such as a widget's header. */
class ContentRoleColors(val secondary: Color)

/** The colours of a button laid over a map: its background, its icon and its outline. */
class MapButtonColors(val background: Color, val icon: Color, val outline: Color)

/** The design system's colours: content by role, the surface under a widget and the map's buttons. */
class AppColors(val content: ContentRoleColors, val surface: SurfaceColors, val mapButton: MapButtonColors)

/** The theme of the app's widgets: their colours, the app's typography and its shapes. */
class AppTheme(val colors: AppColors, val typography: TalnolorTypography, val shapes: TalnolorShapes)

/** The widgets' theme: the light surface, the app's typography and shapes. */
val LocalAppTheme = staticCompositionLocalOf {
    /**
     * Secondary content uses the surface's content colour at 70 % alpha. Map buttons take the
     * surface background as their fill, its content colour as their icon, and a fixed outline
     * colour.
     */
    val surface = resolveSurfaceColors(ColorMode.LIGHT, SurfaceType.SURFACE)
    AppTheme(
        AppColors(ContentRoleColors(surface.content.copy(alpha = 0.7f)), surface, MapButtonColors(surface.background, surface.content, Color(0xFFB0B6BE))),
        TalnolorTypography(),
        TalnolorShapes(),
    )
}

/**
 * This reads the nearest provided AppTheme, or the light default above when no provider is
 * present.
 */
@Composable
fun appColors(): AppColors = LocalAppTheme.current.colors

@Composable
fun appShapes(): TalnolorShapes = LocalAppTheme.current.shapes
