/*
 * Names and values for canvas theming: aliases for the colour mode and surface type, scope types
 * for canvas content, spacing scales, and a composition local whose default is the light canvas
 * theme. A canvas wrapper's content reads its colours and spacing from LocalTheme.
 */
package talnolor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

typealias ThemeMode = ColorMode

typealias CanvasSurface = SurfaceType

/** Receiver of the content of the design system's canvas wrappers (CanvasLvl2, Surface, ...). */
interface CanvasScope

class CanvasScopeImpl : CanvasScope

/** The canvas scope of a PaddedColumn's children, with the column's own modifiers. */
class ColumnCanvasScope(scope: ColumnScope) : CanvasScope, ColumnScope by scope

class Spacing(val small: Dp, val medium: Dp, val large: Dp)

class ThemeSpacing(val canvasLvl2: Spacing, val content: Spacing, val column: Spacing, val surface: Spacing)

/** The theme of a canvas wrapper's content: the colours of its surface and the spacing. */
class Theme(val colors: SurfaceColors, val spacing: ThemeSpacing)

/**
 * One scale of 8, 16 and 24 dp is shared by all four spacing roles.
 */
private val defaultSpacing = Spacing(8.dp, 16.dp, 24.dp).let { ThemeSpacing(it, it, it, it) }

/**
 * Colours depend on the mode and the surface, but every theme gets the same spacing.
 */
fun createTheme(mode: ThemeMode, surface: CanvasSurface) = Theme(resolveSurfaceColors(mode, surface), defaultSpacing)

val LocalTheme = staticCompositionLocalOf { createTheme(ThemeMode.LIGHT, CanvasSurface.CANVAS) }
