/*
 * Renders a scrollable list of product filter nodes, choosing a toggle, a summarized group, an
 * option list or an option slider from each node's filter subtype. The selection state is not held
 * here: callers pass a map from node id to Int, and every control reports a change as
 * onSelectionChanged(id, value). Expandable is shared by the group, option-list and slider
 * sections and keeps only a local expanded flag. Group sections call ProductFilterItem again for
 * their toggle children, so nested nodes reuse the same dispatch.
 */
package talnolor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.talnolor.android.R
import de.talnolor.model.ProductNode
import de.talnolor.model.RequestFilterUi
import de.talnolor.utils.GraphicUtils

/** Header row for [node] that shows or hides [content] when clicked. */
@Composable
internal fun SectionScope.Expandable(
    node: ProductNode,
    title: String?,
    content: @Composable SectionScope.() -> Unit
) {
    // Each section starts collapsed, and its flag is held only by remember, so it resets once the
    // section leaves composition.
    var expanded by remember { mutableStateOf(false) }

    WrapperLvl4(0L) {
        // The whole row is the click target, and the trailing text shows the caller's summary of
        // the current selection.
        TextRow(
            label = node.filter?.text,
            modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded },
            trailingText = title
        )
    }

    AnimatedVisibility(visible = expanded) {
        content()
    }
}

@Composable
internal fun ProductListContent(
    nodes: ArrayList<ProductNode>,
    selections: Map<String, Int>,
    onSelectionChanged: (String, Int) -> Unit
) {
    // Every node is composed inside one scrolling column rather than a lazy list.
    SectionColumn(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        nodes.forEach { ProductFilterItem(it, selections, onSelectionChanged) }
    }
}

@Composable
internal fun SectionScope.ProductFilterItem(
    node: ProductNode,
    selections: Map<String, Int>,
    onSelectionChanged: (String, Int) -> Unit
) {
    // A null filter or any unlisted subtype falls to the else branch and draws nothing.
    when (node.filter) {
        is RequestFilterUi.Switch -> {
            // Switch relies on the default TOGGLE style; CheckBox passes CHECKBOX explicitly.
            ProductToggle(node, selectedValue = selections[node.id], onSelectionChanged = onSelectionChanged)
        }

        is RequestFilterUi.CheckBox -> {
            ProductToggle(
                node, FilterControlType.CHECKBOX, selections[node.id], onSelectionChanged
            )
        }

        is RequestFilterUi.List -> {
            // List nodes receive the whole selections map because their summary depends on their
            // children's ids, not their own.
            ProductGroupSummary(node, selections, onSelectionChanged)
        }

        is RequestFilterUi.RadioGroup -> {
            ProductChildren(node, selections[node.id], onSelectionChanged)
        }

        is RequestFilterUi.Slider -> {
            ProductStopsInfo(node, selections[node.id], onSelectionChanged)
        }

        else -> Unit // ignore other types
    }
}

@Composable
internal fun SectionScope.ProductChildren(
    node: ProductNode,
    selectedValue: Int?,
    onSelectionChanged: (String, Int) -> Unit
) {
    val selectedOption = node.getOption(selectedValue)
    // The trailing text can be null, and this value is passed straight to the header row.
    val title = selectedOption?.filter?.text

    Expandable(node, title) {
        // The index is passed with each option so that the row can tell which entry it is.
        node.options.forEachIndexed { index, option ->
            WrapperLvl4(0L) {
                ProductOptionRow(option, index, node, selectedValue, onSelectionChanged)
            }
        }
    }
}

@Composable
internal fun SectionScope.ProductStopsInfo(
    node: ProductNode,
    selectedValue: Int?,
    onSelectionChanged: (String, Int) -> Unit
) {
    val selectedOption = node.getOption(selectedValue)
    val title = selectedOption?.filter?.text

    Expandable(node, title) {
        val options = node.options
        // A missing value falls back to 0, so the slider is always given a position.
        val selected = node.getOptionValue(selectedValue) ?: 0

        WrapperLvl4(0L) {
            ProductChildrenList(options, selected, onSelectionChanged, node)
        }
    }
}

@Composable
internal fun SectionScope.ProductToggle(
    node: ProductNode,
    style: FilterControlType? = FilterControlType.TOGGLE,
    selectedValue: Int?,
    onSelectionChanged: (String, Int) -> Unit
) {
    WrapperLvl4(0L) {
        val title = node.filter?.text ?: ""
        val icon = node.filter?.let { loadProductIcon(it) }
        // The toggle counts as checked only when the resolved value is exactly 1; null or any
        // other number means unchecked.
        val checked = node.getOptionValue(selectedValue) == 1
        ProductFilterControl(
            icon = icon,
            title = title,
            checked = checked,
            style = style,
            onChecked = { onSelectionChanged(node.id, it) }
        )
    }
}

@Composable
internal fun SectionScope.ProductGroupSummary(
    node: ProductNode,
    selections: Map<String, Int>,
    onSelectionChanged: (String, Int) -> Unit
) {
    // Only direct CheckBox or Switch children are summarized and shown, so other child types are
    // hidden.
    val toggles =
        node.children.filter { it.filter is RequestFilterUi.CheckBox || it.filter is RequestFilterUi.Switch }
    val enabled = toggles.filter { it.getOptionValue(selections[it.id]) == 1 }
    // The "all" check runs before the "none" check. With no toggles, both sizes are 0, so the
    // "all" text wins.
    val title = when (enabled.size) {
        toggles.size -> stringResource(R.string.nxt_product_description_all)
        0 -> stringResource(R.string.nxt_product_description_none)
        else -> {
            // Subtracting a set keeps the toggles' order and drops the enabled ones.
            val disabled = toggles - enabled.toSet()
            val only = stringResource(
                R.string.nxt_product_description_only,
                enabled.mapNotNull { it.filter?.text }.joinToString(", ")
            )
            val allExcept = stringResource(
                R.string.nxt_product_description_all_except,
                disabled.mapNotNull { it.filter?.text }.joinToString(", ")
            )
            // the shorter of both descriptions is shown
            if (only.length < allExcept.length) only else allExcept
        }
    }

    Expandable(node, title) {
        // A select-all row would be redundant for a single toggle.
        if (toggles.size > 1) {
            WrapperLvl4(0L) {
                SelectAllRow(onSelectionChanged, toggles, selections)
            }
        }
        toggles.forEach { ProductFilterItem(it, selections, onSelectionChanged) }
    }
}

/** Looks up the drawable "nxt_<iconName>" for [filter], or null if there is none. */
@Composable
internal fun loadProductIcon(filter: RequestFilterUi): Painter? {
    val resId = filter.iconId?.let {
        GraphicUtils.getDrawableResByName(LocalContext.current, "nxt_$it")
    }?.takeIf { it != 0 }
    return resId?.let { painterResource(it) }
}
