/*
 * Applies every item of two lists to a layout builder, passing each one the same isSub flag.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ApplyToItemsLambda(
    val items: ArrayList<LayoutItem>,
    val extraItems: List<LayoutItem>,
    val isSub: Boolean,
) : Lambda<Unit>(1), Function1<Layout.Builder, Unit> {
    override fun invoke(scope: Layout.Builder) {
        // Main items are always applied before extra items, in list order, so each item reaches
        // the builder in a fixed sequence.
        val layoutItems: Iterator<LayoutItem> = this.items.iterator()
        while (layoutItems.hasNext()) {
            layoutItems.next().applyTo(scope, this.isSub)
        }
        // An empty extra list leaves the builder as the main items left it.
        val extraLayoutItems: Iterator<LayoutItem> = this.extraItems.iterator()
        while (extraLayoutItems.hasNext()) {
            extraLayoutItems.next().applyTo(scope, this.isSub)
        }
    }
}
