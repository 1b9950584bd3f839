/*
 * Provides a Modifier extension that aligns a child horizontally by chaining a
 * HorizontalAlignElement; construction throws if DefaultColumnScope is null.
 */
package talnolor

import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class ColumnAlignScope : BodyScope, ModifierFactory {
    init {
        requireNotNull(DefaultColumnScope) { "columnScope" }
    }

    override fun Modifier.applyModifier(alignment: Alignment.Horizontal): Modifier {
        return this.then(HorizontalAlignElement(alignment))
    }
}
