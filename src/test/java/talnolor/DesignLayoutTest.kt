/*
 * Composes small layouts through readComposed and records what they saw: the theme each canvas
 * level hands down, the pixel height of a zero-thickness divider, and where
 * ActionTextMeasurePolicy places an action and a text. Values are written into remembered holders
 * during composition or placement and read after the main looper has idled.
 */
package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DesignLayoutTest {

    @Test
    fun canvasLvl2GivesItsContentTheCanvasThemeAndSurfaceTheSurfaceTheme() {
        val themes = readComposed {
            // The array is remembered so that any recomposition writes into the same holder that
            // readComposed returns.
            val read = remember { arrayOfNulls<Theme>(2) }
            CanvasScopeImpl().CanvasLvl2 {
                read[0] = LocalTheme.current
                Surface { read[1] = LocalTheme.current }
            }
            read
        }
        assertEquals(BaseSurfaceColors.Canvas.light, themes[0]!!.colors)
        assertEquals(BaseSurfaceColors.Surface.light, themes[1]!!.colors)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dividerOfZeroThicknessIsOnePixel() {
        val height = readComposed {
            val read = remember { IntArray(1) }
            // At xhdpi one dp is two pixels, so 0.dp would be 0 px, yet the divider must still
            // measure one pixel.
            HciTheme { Divider(Modifier.onSizeChanged { read[0] = it.height }, thickness = 0.dp) }
            read
        }
        assertEquals(1, height[0])
    }

    @Test
    fun actionSitsFlushRightAndASingleLineTextIsCentredInTheCell() {
        val places = readComposed {
            val read = remember { mutableMapOf<String, Pair<Float, Float>>() }
            Box { Layout({
                for ((id, size) in listOf("text" to 20.dp, "action" to 48.dp)) {
                    // The text box is 100 dp wide and 20 dp tall, and the action box is 48 by 48
                    // dp.
                    Box(Modifier.layoutId(id).size(if (id == "text") 100.dp else size, size)
                        .onPlaced { read[id] = it.positionInParent().run { x to y } })
                }
            }, Modifier.widthIn(max = 300.dp), ActionTextMeasurePolicy()) }
            read
        }
        // At Robolectric's default density one dp is one pixel. The action sits at 300 − 48 = 252,
        // and the text is centred in the 48 dp row at (48 − 20) / 2 = 14.
        assertEquals(252f to 0f, places["action"])
        assertEquals(0f to 14f, places["text"])
    }
}
