/*
 * Draws a horizontal rule as a full-width box in one color, optionally indented from the start
 * edge.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Divider(
  modifier: Modifier = Modifier,
  color: Color = LocalSurfaceColors.current.content.copy(alpha = 0.12F),
  thickness: Dp = 1.dp,
  indent: Dp = 0.dp
) {
  // A zero indent adds no padding at all.
  val indentModifier = if (indent.value != 0.0F) {
    Modifier.padding(start = indent)
  } else {
    Modifier
  }
  // A thickness of zero is drawn as exactly one physical pixel
  val height = if (thickness == 0.dp) {
    (1.0F / LocalDensity.current.density).dp
  } else {
    thickness
  }
  // The caller's modifier comes first, then the indent padding, then the background, so the
  // colored line begins after the indent. At density 2.0, a zero thickness gives 0.5.dp.
  Box(
    modifier.then(indentModifier)
      .fillMaxWidth()
      .height(height)
      .background(color, RectangleShape)
  )
}
