/*
 * Renders the content for one tab selection, then registers a keyed effect for it. The index
 * stored in the selection is used only while it is below the item count and still holds the same
 * key. Otherwise the key is searched for, and the stored index is updated when it is found. For
 * example, with index 3 and two items, the key is looked up, and the found position replaces 3.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class LazyTabContentLambda(
    private val tabState: TabState,
    private val selection: TabState.TabSelection
) : Lambda<Unit>(2), Function2<rl1, Int, Unit> {

    override fun invoke(composer: rl1, changed: Int): Unit {
        val shouldRun: Boolean = (changed and 3) != 2
        val changedFlag = changed and 1

        if (!composer.C(changedFlag, shouldRun)) {
            composer.w()
            return Unit
        }

        val resolvedIndex: Int
        val additionalData = tabState.tabSourceProvider.invoke()
        val itemCount = additionalData.itemCount()

        val indexCheckPassed = selection.index < itemCount &&
                additionalData.keyAt(selection.index) == selection.key

        if (indexCheckPassed) {
            resolvedIndex = selection.index
        } else {
            val lookupIndex = additionalData.indexOf(selection.key) // -1 if the key is not found
            if (lookupIndex != -1) {
                selection.index = lookupIndex
            }
            // A missing key leaves the stored index unchanged but yields -1, so no content is
            // rendered.
            resolvedIndex = lookupIndex
        }

        if (resolvedIndex != -1) {
            composer.L(-660404355)
            ContentWrapper.renderContent(
                additionalData,
                tabState.stateHolder,
                resolvedIndex,
                selection.key,
                composer,
                0
            )
            composer.D()
        } else {
            composer.L(-660169871)
            composer.D()
        }

        val observer = composer.k(selection)
        var remembered = composer.f()

        // A new SelectionEffect replaces the remembered value when observer is true or that value
        // equals rl1.a.a.
        if (observer || remembered === rl1.a.a) {
            remembered = SelectionEffect(selection)
            composer.E(remembered)
        }
        val observerModifier = remembered

        KeyedEffect.register(selection.key, observerModifier as ValueConsumer, composer)
        return Unit
    }
}
