/*
 * readComposed is the helper the design tests share. It builds a ComponentActivity, sets a
 * Material Components theme, composes the content and idles the main looper so that the content's
 * return value is captured. The tests here read the colours that TalnolorTheme.applyTheme and
 * HciTheme provide through composition locals.
 */
package talnolor

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.LocalIndication
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import de.talnolor.style.TalnolorTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Renders [content] in an activity with a Material Components theme and returns what it read. */
fun <T> readComposed(content: @Composable () -> T): T {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    // The theme is set after setup but before setContent, so the composed content can resolve
    // Material theme attributes.
    activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
    var value: T? = null
    activity.setContent { value = content() }
    // Idling the main looper lets the composition run, so value is set before it is returned.
    shadowOf(Looper.getMainLooper()).idle()
    @Suppress("UNCHECKED_CAST")
    return value as T
}

@RunWith(RobolectricTestRunner::class)
class DesignThemeTest {

    @Test
    fun applyThemeProvidesTheResourceColours() {
        val colors = readComposed {
            var inner: TalnolorColors? = null
            // LocalDimensions is typed here as TalnolorColors. It is read inside applyTheme's
            // content so that it yields the provided value instead of the local's default.
            TalnolorTheme.applyTheme { inner = TalnolorTheme.LocalDimensions.current }
            inner
        }!!
        assertEquals(Color(0xFF002171), colors.primaryDark)
        assertEquals(Color(0xFFFFFFFF), colors.backgroundContent)
        assertEquals(Color(0x99000000), colors.darkOverlay)
    }

    @Test
    fun hciThemeProvidesCanvasColoursAndTheirStateOverlay() {
        val read = readComposed {
            var inner: Pair<SurfaceColors, Any>? = null
            HciTheme { inner = LocalSurfaceColors.current to LocalIndication.current }
            inner
        }!!
        val canvas = BaseSurfaceColors.Canvas.light
        assertEquals(canvas, read.first)
        // The indication must equal one built from the canvas content colour at alphas 0.10, 0.10
        // and 0.08, in that order.
        assertEquals(StateIndication(canvas.content.copy(alpha = 0.10f), canvas.content.copy(alpha = 0.10f),
            canvas.content.copy(alpha = 0.08f)), read.second)
    }
}
