/*
 * Pairs each Compose vector converter with a Float for its value type: 1 for the integer types,
 * 0.01 for Float, 0.5 for the pixel-based Rect, Size and Offset, and 0.1 for Dp and DpOffset.
 */
package talnolor

import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

object TransitionSpecs {

    val specs = mapOf(
        Int.VectorConverter to 1f,
        IntSize.VectorConverter to 1f,
        IntOffset.VectorConverter to 1f,
        Float.VectorConverter to .01f,
        Rect.VectorConverter to .5f,
        Size.VectorConverter to .5f,
        Offset.VectorConverter to .5f,
        Dp.VectorConverter to .1f,
        DpOffset.VectorConverter to .1f,
    )
}
