/*
 * Compose parts for the dashboard widgets: a rounded secondary button, a round outlined tertiary
 * button, a message list that keeps its own expanded and dismissed state, and a centred title
 * widget. Both buttons take their measures from ButtonSize.height, and the message list takes its
 * colours from a MessageStyle such as the embedded one in MessageDefaults.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A dashboard widget's state: EMPTY hides its messages, DISABLED shows its maintenance header instead. */
enum class WidgetState { EMPTY, DISABLED }

/** A message in a widget's list: a message of the journey planner. */
typealias WidgetMessage = de.talnolor.model.Message

/** A button's size: its height. */
enum class ButtonSize(val height: Dp) { SMALL(32.dp) }

/** A button of second rank: its text on the surface, in the secondary content colour. */
@Composable
fun SecondaryButton(size: ButtonSize, text: String, onClick: () -> Unit) {
    val colors = appColors()
    // With SMALL the button is 32 dp high and at least three heights, 96 dp, wide.
    RoundedButton(ButtonLabel(text), onClick, Modifier.height(size.height).widthIn(min = size.height * 3), true,
        ButtonColorScheme(colors.surface.background, colors.content.secondary, colors.content.secondary))
}

/** A button of third rank: a round icon in the given colours, outlined. */
@Composable
fun TertiaryButton(
    modifier: Modifier = Modifier,
    size: ButtonSize,
    iconStart: Painter,
    contentDescription: String?,
    colors: ButtonColorScheme,
    onClick: () -> Unit,
) {
    // The border follows the circle. With SMALL the button is 32 dp across and the icon half that,
    // 16 dp.
    TintedIconButton(onClick, modifier.size(size.height).border(1.dp, colors.outline, CircleShape),
        colors = IconButtonDefaults.iconButtonColors(containerColor = colors.background, contentColor = colors.content)) {
        Icon(iconStart, contentDescription, Modifier.size(size.height / 2))
    }
}

/** The look of a message list: its background and its text colour. */
class MessageStyle(val background: Color, val content: Color)

class MessageStyles(val embedded: MessageStyle)

object MessageDefaults {
    /** embedded: a list inside a widget, on a light warning tone. */
    val styles = MessageStyles(embedded = MessageStyle(Color(0xFFFFF4E5), Color(0xFF1C1F24)))
}

/**
 * Messages one under the other in the shape: the heading if not empty, dividers between them if
 * asked. An expandable list shows its first message until tapped; a dismissible one has a close
 * mark on each message.
 */
@Composable
fun MessageList(
    modifier: Modifier = Modifier,
    messages: List<WidgetMessage>,
    heading: String,
    shape: Shape,
    showDivider: Boolean,
    isExpandable: Boolean,
    isDismissible: Boolean,
    style: MessageStyle,
) {
    // An expandable list starts collapsed. A plain one starts expanded and stays so, since its
    // text is not clickable. remember keeps the flag across recomposition, so a later change of
    // isExpandable does not reset it.
    var expanded by remember { mutableStateOf(!isExpandable) }
    // Dismissals last only while this composition stays. They are matched by equality and never
    // change the caller's list.
    val dismissed = remember { mutableStateListOf<WidgetMessage>() }
    // Dismissing is applied before collapsing: with A, B and C collapsed and A dismissed, B shows.
    val shown = messages.filter { it !in dismissed }.let { if (expanded) it else it.take(1) }
    // When no message is left, nothing is drawn, not even the heading or the background.
    if (shown.isEmpty()) return
    Column(modifier.fillMaxWidth().background(style.background, shape).padding(12.dp), Arrangement.spacedBy(8.dp)) {
        if (heading.isNotEmpty()) Text(heading, color = style.content, fontWeight = FontWeight.Bold)
        shown.forEachIndexed { i, message ->
            if (showDivider && i > 0) HorizontalDivider(color = style.content.copy(alpha = 0.2f))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Null parts are dropped before joining: a header "Works" with no text shows just
                // "Works". Tapping any message's text toggles the whole list.
                Text(listOfNotNull(message.header, message.text).joinToString(": "), Modifier.weight(1f)
                    .clickable(enabled = isExpandable) { expanded = !expanded }, color = style.content)
                // Dismissing one message also hides any equal message in the list.
                if (isDismissible) Text("×", Modifier.clickable { dismissed.add(message) }.padding(4.dp), color = style.content)
            }
        }
    }
}

/** A widget of the dashboard: its title in the middle of its space; one page, one dot under it when asked. */
@Composable
fun NotificationTestWidget(modifier: Modifier = Modifier, title: String, showPagerIndicator: Boolean) {
    // Arrangement.Center centres the title and dot vertically within whatever height the modifier
    // gives.
    Column(modifier.padding(16.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(title, style = LocalAppTheme.current.typography.headline.small.strong.style,
            color = appColors().surface.content, textAlign = TextAlign.Center)
        if (showPagerIndicator) Box(Modifier.padding(top = 8.dp).size(6.dp).background(appColors().content.secondary, CircleShape))
    }
}
