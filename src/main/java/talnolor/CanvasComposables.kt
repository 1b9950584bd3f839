/*
 * Column wrappers for CanvasScope content, each filling the width and handing its content a fresh
 * scope. The spacing and padding come from LocalTheme. CanvasLvl2, Themed and Surface also provide
 * a new theme for their content, built from the current dark-mode flag and a canvas or surface
 * kind. The spacing of those columns is read before that override, so it comes from the enclosing
 * theme.
 */
package talnolor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * The default padding is read from the theme in effect at the call site, not from the canvas theme
 * given to the content.
 */
@Composable
fun CanvasScope.CanvasLvl2(
    padding: Dp = LocalTheme.current.spacing.canvasLvl2.small,
    content: @Composable CanvasScope.() -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = padding),
        verticalArrangement = Arrangement.spacedBy(LocalTheme.current.spacing.canvasLvl2.medium),
    ) {
        // The content is drawn with the canvas theme matching the current dark mode
        CompositionLocalProvider(
            LocalTheme provides createTheme(if (isDarkTheme()) ThemeMode.DARK else ThemeMode.LIGHT, CanvasSurface.CANVAS)
        ) {
            content(CanvasScopeImpl())
        }
    }
}

/**
 * Themed only switches the theme to the canvas kind. It adds no padding and no spacing between
 * children.
 */
@Composable
fun CanvasScope.Themed(content: @Composable CanvasScope.() -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        CompositionLocalProvider(
            LocalTheme provides createTheme(if (isDarkTheme()) ThemeMode.DARK else ThemeMode.LIGHT, CanvasSurface.CANVAS)
        ) {
            content(CanvasScopeImpl())
        }
    }
}

/**
 * Content keeps the current theme and only spaces its children by the content spacing.
 */
@Composable
fun CanvasScope.Content(content: @Composable CanvasScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(LocalTheme.current.spacing.content.small),
    ) {
        content(CanvasScopeImpl())
    }
}

/**
 * The content receives a ColumnCanvasScope that wraps this Column's ColumnScope, so it can use
 * column-specific modifiers.
 */
@Composable
fun CanvasScope.PaddedColumn(content: @Composable ColumnCanvasScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = LocalTheme.current.spacing.column.small),
        verticalArrangement = Arrangement.spacedBy(LocalTheme.current.spacing.column.large),
    ) {
        content(ColumnCanvasScope(this))
    }
}

/**
 * Same shape as CanvasLvl2, but it uses the surface spacing and provides the SURFACE theme kind.
 */
@Composable
fun CanvasScope.Surface(content: @Composable CanvasScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = LocalTheme.current.spacing.surface.small),
        verticalArrangement = Arrangement.spacedBy(LocalTheme.current.spacing.surface.medium),
    ) {
        // The content is drawn with the surface theme matching the current dark mode
        CompositionLocalProvider(
            LocalTheme provides createTheme(if (isDarkTheme()) ThemeMode.DARK else ThemeMode.LIGHT, CanvasSurface.SURFACE)
        ) {
            content(CanvasScopeImpl())
        }
    }
}
