package de.talnolor.style

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.res.colorResource
import com.google.accompanist.themeadapter.material.MdcTheme
import de.talnolor.android.R
import talnolor.TalnolorColors
import talnolor.TalnolorShapes
import talnolor.TalnolorTypography

object TalnolorTheme {

    val LocalShapes = staticCompositionLocalOf { TalnolorShapes() }
    val LocalTypography = staticCompositionLocalOf { TalnolorTypography() }
    val LocalDimensions = staticCompositionLocalOf { TalnolorColors() }

    /** The colours of the applied theme by their role: background.primary, the content's background. */
    class Backgrounds(val primary: androidx.compose.ui.graphics.Color)

    class Colors(val background: Backgrounds)

    val colors: Colors
        @Composable get() = Colors(Backgrounds(LocalDimensions.current.backgroundContent))

    /**
     * Shapes and typography default to the values provided by an enclosing applyTheme, so nested
     * calls inherit them unless overridden.
     */
    @Composable
    fun applyTheme(
        shapes: TalnolorShapes = LocalShapes.current,
        typography: TalnolorTypography = LocalTypography.current,
        content: @Composable () -> Unit
    ) {
        // Colours are resolved from resources on each composition, so they follow the current
        // configuration. The arguments are positional and must stay in TalnolorColors' constructor
        // order.
        val colors = TalnolorColors(
            colorResource(R.color.haf_primarycolor_text),
            colorResource(R.color.haf_primary_dark),
            colorResource(R.color.haf_text_dark),
            colorResource(R.color.haf_actionbar_background),
            colorResource(R.color.haf_background_content),
            colorResource(R.color.haf_background_window),
            colorResource(R.color.haf_dark_overlay),
        )

        // All three reads are off, so no Material values are taken from the XML theme. Talnolor
        // values reach content only through the locals provided below.
        MdcTheme(readColors = false, readTypography = false, readShapes = false) {
            CompositionLocalProvider(
                LocalDimensions provides colors,
                LocalShapes provides shapes,
                LocalTypography provides typography,
            ) {
                content()
            }
        }
    }
}
