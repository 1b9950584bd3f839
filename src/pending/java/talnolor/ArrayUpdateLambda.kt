/*
 * Unpacks MatrixValues and passes them to the owner of its node, doing nothing while the node is
 * detached.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ArrayUpdateLambda(val node: UiNode) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val values = (value as MatrixValues).values
        if (node.isAttached()) {
            UiNodes.requireOwner(node).updateMatrix(node, values)
        }
    }
}
