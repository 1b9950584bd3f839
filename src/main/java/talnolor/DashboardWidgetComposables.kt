/*
 * Builds a rounded dashboard card in Jetpack Compose that switches between a maintenance layout
 * and a notification preview depending on the widget state. DashboardWidget paints the card
 * background in a Box. For DISABLED it stacks WidgetHeader above WidgetMessageList in a Column;
 * for any other state it shows NotificationTestWidget with the message list aligned to the Box's
 * bottom. WidgetMessageList draws only when there is something to show, and its bottom-only
 * rounding lets it close off the card. An optional expand button is added as the Box's last child,
 * so it is drawn over either layout.
 */
@file:JvmName("DashboardWidgetComposables")

package talnolor

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager

import de.talnolor.android.R

/**
 * Centres an optional title and an optional small secondary button with 8 dp between them, and
 * skips each part on its own; with both absent, the column still takes its 20 dp of padding above
 * and below.
 */
@Composable
internal fun WidgetHeader(
    title: String?,
    buttonLabel: String?,
    onButtonClick: (() -> Unit)?,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp)
                .semantics {},
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (title != null) {
            Text(
                text = title,
                style = LocalAppTheme.current.typography.headline.small.strong.style,
                color = LocalAppTheme.current.colors.content.secondary,
                textAlign = TextAlign.Center,
            )
        }
        // The button needs both a label and a click handler, so a label with a null handler shows
        // nothing.
        if (buttonLabel != null && onButtonClick != null) {
            SecondaryButton(
                size = ButtonSize.SMALL,
                text = buttonLabel,
                onClick = onButtonClick,
            )
        }
    }
}

/**
 * Renders nothing when state is EMPTY or messages is empty; a null state is not EMPTY, so a
 * non-empty list still shows.
 */
@Composable
internal fun WidgetMessageList(
    modifier: Modifier = Modifier,
    state: WidgetState?,
    messages: List<WidgetMessage>,
) {
    if (state != WidgetState.EMPTY && messages.isNotEmpty()) {
        // Only the bottom corners are rounded, with the theme's card radius, and the top corners
        // are square, so the list can sit at the card's lower edge under other content.
        MessageList(
            modifier = modifier,
            messages = messages,
            heading = "",
            shape =
                RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomEnd = LocalAppTheme.current.shapes.card.cornerRadius,
                    bottomStart = LocalAppTheme.current.shapes.card.cornerRadius,
                ),
            showDivider = false,
            isExpandable = false,
            isDismissible = false,
            style = MessageDefaults.styles.embedded,
        )
    }
}

@SuppressLint("NextGenPainterResourceDetector")
@Composable
internal fun DashboardWidget(
    modifier: Modifier = Modifier,
    state: WidgetState?,
    fragmentManager: FragmentManager,
    title: String = "homescreen",
    onMapExpandClick: (() -> Unit)? = null,
    messages: List<WidgetMessage> = emptyList(),
    maintenanceInfoTitle: String? = null,
    maintenanceInfoButtonLabel: String? = null,
    onMaintenanceInfoButtonClick: (() -> Unit)? = null,
) {
    // The background modifier fills this rounded shape, but it does not clip the children to it.
    val shape = RoundedCornerShape(appShapes().card.cornerRadius)
    Box(
        modifier =
            modifier
                .background(appColors().surface.background, shape)
                .semantics { stateDescription = "" },
    ) {
        // Only DISABLED selects the maintenance layout; EMPTY, null and every other state take the
        // preview branch.
        if (state == WidgetState.DISABLED) {
            Column {
                WidgetHeader(
                    title = maintenanceInfoTitle,
                    buttonLabel = maintenanceInfoButtonLabel,
                    onButtonClick = onMaintenanceInfoButtonClick,
                )
                WidgetMessageList(
                    state = state,
                    messages = messages,
                )
            }
        } else {
            // Inside a Box, children are positioned independently rather than stacked, so the 200
            // dp preview and the bottom-aligned message list can overlap instead of one following
            // the other as in the Column branch.
            NotificationTestWidget(
                modifier =
                    Modifier
                        .height(200.dp)
                        .fillMaxWidth()
                        .semantics {},
                title = title,
                showPagerIndicator = false,
            )
            WidgetMessageList(
                modifier = Modifier.align(Alignment.BottomCenter),
                state = state,
                messages = messages,
            )
        }
        // The expand button appears only when a handler is given, and sits 12 dp in from the top
        // and end edges.
        if (onMapExpandClick != null) {
            TertiaryButton(
                modifier =
                    Modifier
                        .padding(
                            top = 12.dp,
                            end = 12.dp,
                        ).align(Alignment.TopEnd),
                size = ButtonSize.SMALL,
                iconStart = painterResource(R.drawable.nxt_maximize),
                contentDescription = stringResource(R.string.nxt_a11y_live_navigation_dashboard_widget_map_button_expand),
                colors =
                    ButtonColorScheme(
                        appColors().mapButton.background,
                        appColors().mapButton.icon,
                        appColors().mapButton.outline,
                    ),
                onClick = onMapExpandClick,
            )
        }
    }
}
