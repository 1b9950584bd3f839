/*
 * An IndicationNodeFactory that gives each interactive element a draw node. While attached, the
 * node collects the element's interactions into a list, redraws on each one and draws a single
 * overlay colour over the content, chosen by priority. Because this is a data class, two instances
 * with equal colours are equal, which lets Compose keep existing nodes instead of recreating them.
 */
package talnolor

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw
import kotlinx.coroutines.launch

/** HciTheme's indication: the pressed, focused or hovered overlay colour over the element. */
data class StateIndication(val pressed: Color, val focused: Color, val hovered: Color) : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode = Node(interactionSource)

    private inner class Node(val source: InteractionSource) : Modifier.Node(), DrawModifierNode {
        // Start interactions are added here and removed again by the end event that refers to
        // them.
        val active = mutableListOf<Interaction>()

        override fun onAttach() {
            // The node's coroutine scope ends when the node detaches, which stops the collection.
            coroutineScope.launch {
                source.interactions.collect { interaction ->
                    when (interaction) {
                        is PressInteraction.Release -> active.remove(interaction.press)
                        is PressInteraction.Cancel -> active.remove(interaction.press)
                        is FocusInteraction.Unfocus -> active.remove(interaction.focus)
                        is HoverInteraction.Exit -> active.remove(interaction.enter)
                        else -> active.add(interaction)
                    }
                    // Every interaction triggers a redraw, so the overlay follows the list.
                    invalidateDraw()
                }
            }
        }

        override fun ContentDrawScope.draw() {
            drawContent()
            // Press wins over focus and focus over hover, so a focused element that is pressed
            // shows the pressed colour.
            val overlay = when {
                active.any { it is PressInteraction.Press } -> pressed
                active.any { it is FocusInteraction.Focus } -> focused
                active.any { it is HoverInteraction.Enter } -> hovered
                else -> return
            }
            // The overlay covers the node's whole size, on top of the content already drawn.
            drawRect(overlay)
        }
    }
}
