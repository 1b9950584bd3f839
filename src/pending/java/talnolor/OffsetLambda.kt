/*
 * Calls the builder's shift for one layout with the offset negated, e.g. 8 becomes -8, and 0 as
 * the second amount.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class OffsetLambda(
    val layout: Layout,
    val offset: Int,
) : Lambda<Unit>(1), Function1<Layout.Builder, Unit> {
    override fun invoke(scope: Layout.Builder) {
        Layout.Builder.shift(scope, this.layout, -this.offset, 0)
    }
}
