/*
 * Draws the app's drawing code into bitmaps under Robolectric's native graphics mode and reads
 * single pixels. centre draws a Compose Painter into a 32 by 32 image at density 1 and returns the
 * middle pixel. The tests check which product icon an attribute gets and which colour each side of
 * a two-tone border has.
 */
package talnolor

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import de.talnolor.android.R
import de.talnolor.model.Attribute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DesignDrawingTest {

    private fun centre(painter: Painter): Int {
        val image = ImageBitmap(32, 32)
        // Density 1 makes one dp one pixel, so the painter fills exactly the 32 by 32 canvas and
        // (16, 16) is its middle.
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, androidx.compose.ui.graphics.Canvas(image), Size(32f, 32f)) {
            with(painter) { draw(size) }
        }
        return image.asAndroidBitmap().getPixel(16, 16)
    }

    @Test
    fun productIconIsTheNamedNxtDrawableElseTheUnknownAttributeIcon() {
        val icons = readComposed {
            // productIcon is a composable, so it is called inside readComposed with the current
            // composer passed explicitly.
            listOf(Attribute("prod_bus"), Attribute("no_such_icon"), null).map { ProductIconKt.productIcon(it, currentComposer) }
        }
        assertEquals(0xFF1565C0.toInt(), centre(icons[0]!!))
        // An unknown icon name still yields a fallback painter whose centre differs from the bus
        // icon's, while a null attribute yields no painter.
        assertEquals(0xFF00838F.toInt(), centre(icons[1]!!))
        assertNull(icons[2])
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun twoToneBorderDrawsStartColourLeftAndTopAndEndColourRightAndBottom() {
        val drawable = TwoToneBorderDrawable(RuntimeEnvironment.getApplication(), R.color.haf_primary, R.color.haf_accent)
        drawable.setBounds(0, 0, 20, 20)
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        // Pixels are read at the middle of each edge: (0, 10) left, (10, 0) top, (19, 10) right
        // and (10, 19) bottom. The Long literals are mapped to Int because getPixel returns a
        // signed ARGB Int.
        assertEquals(listOf(0xFF0D47A1, 0xFF0D47A1, 0xFFFF6F00, 0xFFFF6F00).map { it.toInt() },
            listOf(bitmap.getPixel(0, 10), bitmap.getPixel(10, 0), bitmap.getPixel(19, 10), bitmap.getPixel(10, 19)))
    }
}
