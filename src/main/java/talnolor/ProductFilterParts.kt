/*
 * Compose building blocks for filter lists: a section column with its own scope type, padded and
 * text rows, and controls for filter nodes. The controls report a node's new value through
 * callbacks as an integer: 1 for on, 0 for off, or an option index. The composables keep no state;
 * callers pass in the current values and apply the changes.
 */
package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.R
import de.talnolor.model.ProductNode

// The building blocks of the request filter's lists (ProductFilterComposables): a section of rows,
// its rows, and the controls of a filter node.

/** The scope of a section's rows. */
interface SectionScope : ColumnScope

/**
 * Delegating to the Column's scope lets section content use ColumnScope modifiers such as weight
 * while it is typed as SectionScope.
 */
private class ColumnSectionScope(scope: ColumnScope) : SectionScope, ColumnScope by scope

/** A section: its rows one below the other. */
@Composable
fun SectionColumn(modifier: Modifier, content: @Composable SectionScope.() -> Unit) {
    Column(modifier) { ColumnSectionScope(this).content() }
}

/** A row of a section at the fourth level, with its inner padding. */
@Composable
fun SectionScope.WrapperLvl4(id: Long, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        content()
    }
}

/** A text row: the label, and a text at its end. */
@Composable
fun TextRow(label: String?, modifier: Modifier, trailingText: String?) {
    Row(modifier, horizontalArrangement = Arrangement.SpaceBetween) {
        // A null label or trailing text shows as an empty Text, which keeps both ends of the row
        // in place.
        Text(label.orEmpty())
        Text(trailingText.orEmpty())
    }
}

/** How an on/off filter shows. */
enum class FilterControlType { TOGGLE, CHECKBOX }

/** An on/off filter: its icon, title and switch (or check box). */
@Composable
fun ProductFilterControl(icon: Painter?, title: String, checked: Boolean, style: FilterControlType?, onChecked: (Int) -> Unit) {
    // Tapping the row flips the value, while the switch or checkbox reports its new state
    // directly, in both cases as 1 or 0.
    Row(Modifier.fillMaxWidth().clickable { onChecked(if (checked) 0 else 1) }, verticalAlignment = Alignment.CenterVertically) {
        icon?.let { Image(it, null, Modifier.size(24.dp)) }
        Text(title, Modifier.weight(1f).padding(horizontal = 8.dp))
        // Any style other than CHECKBOX, including null, shows a Switch.
        if (style == FilterControlType.CHECKBOX) {
            Checkbox(checked, { onChecked(if (it) 1 else 0) })
        } else {
            Switch(checked, { onChecked(if (it) 1 else 0) })
        }
    }
}

/** A choice of a node's options: selected when the node's value is its index. */
@Composable
fun ProductOptionRow(option: ProductNode, index: Int, node: ProductNode, selectedValue: Int?, onSelectionChanged: (String, Int) -> Unit) {
    // Compares getOptionValue's result for the stored value with this row's index.
    val selected = node.getOptionValue(selectedValue) == index
    Row(Modifier.fillMaxWidth().selectable(selected) { onSelectionChanged(node.id, index) }, verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected, { onSelectionChanged(node.id, index) })
        Text(option.filter?.text.orEmpty())
    }
}

/** A slider over a node's options, at the selected one. */
@Composable
fun ProductChildrenList(options: List<ProductNode>, selected: Int, onSelectionChanged: (String, Int) -> Unit, node: ProductNode) {
    Column(Modifier.fillMaxWidth()) {
        Text(options.getOrNull(selected)?.filter?.text.orEmpty())
        // Example: four options give the range 0..3 with 2 steps, so the thumb stops at 0, 1, 2 or
        // 3. The float is truncated by toInt before it is reported.
        Slider(selected.toFloat(), { onSelectionChanged(node.id, it.toInt()) }, valueRange = 0f..(options.size - 1).coerceAtLeast(1).toFloat(),
            steps = (options.size - 2).coerceAtLeast(0))
    }
}

/** Switches all toggles on, or all off when all are on. */
@Composable
fun SelectAllRow(onSelectionChanged: (String, Int) -> Unit, toggles: List<ProductNode>, selections: Map<String, Int>) {
    // all is true for an empty toggle list, so the row then offers select-none, and tapping it
    // does nothing.
    val allOn = toggles.all { it.getOptionValue(selections[it.id]) == 1 }
    // A tap sends one callback per toggle, all with the same target value.
    Text(
        stringResource(if (allOn) R.string.nxt_product_select_none else R.string.nxt_product_select_all),
        Modifier.fillMaxWidth().clickable { toggles.forEach { onSelectionChanged(it.id, if (allOn) 0 else 1) } },
    )
}
