/*
 * Holds the canvas and surface palettes for light and dark mode, and derives the overlay colours
 * of pressed, focused and hovered elements. resolveSurfaceColors picks a palette by surface type
 * and then one side of it by mode. createStateColors wraps translucent copies of a content colour
 * as the three overlay layers.
 */
package talnolor

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

enum class ColorMode { LIGHT, DARK }

enum class SurfaceType { CANVAS, SURFACE }

/** The colours of one surface: its background and the content drawn on it. */
data class SurfaceColors(val background: Color, val content: Color)

/** The content colour that surfaces hand to what they hold. */
data class ContentColors(val default: Color)

/** The design system's palette: the colours of each surface in light and dark mode. */
sealed class BaseSurfaceColors(val light: SurfaceColors, val dark: SurfaceColors) {
    object Canvas : BaseSurfaceColors(
        SurfaceColors(Color(0xFFF0F2F5), Color(0xFF1C1F24)),
        SurfaceColors(Color(0xFF121417), Color(0xFFE6E8EB)),
    ) {
        /**
         * Always the light side's content colour, whatever the mode in use.
         */
        fun getCanvasContentColors() = ContentColors(light.content)
    }

    object Surface : BaseSurfaceColors(
        SurfaceColors(Color(0xFFFFFFFF), Color(0xFF1C1F24)),
        SurfaceColors(Color(0xFF202327), Color(0xFFF2F3F5)),
    )
}

/** The overlay colours that an element shows over its surface while pressed, focused or hovered. */
class StateColors(val overlay: Overlay) {
    class Overlay(val pressed: Layer, val focused: Layer, val hovered: Layer)

    class Layer(val color: Color)
}

@Composable
fun isDarkTheme(): Boolean = isSystemInDarkTheme()

/**
 * Any type other than CANVAS falls to the Surface palette, and any mode other than DARK to the
 * light side; for example (DARK, SURFACE) gives background 0xFF202327 with content 0xFFF2F3F5.
 */
fun resolveSurfaceColors(mode: ColorMode, type: SurfaceType): SurfaceColors {
    val palette = if (type == SurfaceType.CANVAS) BaseSurfaceColors.Canvas else BaseSurfaceColors.Surface
    return if (mode == ColorMode.DARK) palette.dark else palette.light
}

/** State layers are the content colour, translucent, drawn over the background. */
fun createStateColors(background: Color, content: Color): StateColors {
    val layer = { alpha: Float -> StateColors.Layer(content.copy(alpha = alpha)) }
    // Pressed and focused share alpha 0.10 and hovered takes 0.08; the layers come from the
    // content colour alone, whatever the background passed in.
    return StateColors(StateColors.Overlay(layer(0.10f), layer(0.10f), layer(0.08f)))
}
