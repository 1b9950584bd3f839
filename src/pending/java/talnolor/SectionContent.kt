/*
 * Lays out a section in Compose. It shows an items surface with a divider when items exist, an
 * actions surface, an optional action button preceded by a boxed button divider, an optional
 * footer behind a divider, and a trailing-items surface. Each conditional part sits in its own
 * keyed group, so the composition keeps the same shape whether or not the part appears. The whole
 * body is skipped when the flags report no change and the composer allows skipping.
 */
package talnolor

import androidx.compose.ui.Modifier

class SectionContent(
    val items:          List<SectionItem>,
    val actionButton:   SectionButton?,
    val footer:         FooterInfo?,
    val trailingItems:  List<SectionItem>,
    val actions:        SectionActions
) : ThreeArgLambda<SectionScope, UiComposer, Int, Unit> {
    override fun invoke(sectionScope: SectionScope, composer: UiComposer, i: Int) {
        var flags = i
        // When the caller left bits 2 and 4 unset, the scope is compared here: a changed scope
        // sets 4, an unchanged one sets 2.
        if (i and 6 == 0) {
            flags = flags or if (composer.hasChanged(sectionScope)) 4 else 2
        }
        // For example, flags 18 with a skipping composer go to skipRest, while flags 4 from a
        // changed scope always recompose.
        if (flags and 19 != 18 || !composer.isSkipping()) {
            composer.startGroup(1233125985)
            if (items.isNotEmpty()) {
                // Each surface receives the scope bits (flags and 14) plus the fixed value 384.
                SectionSurface.invoke(sectionScope, 0L, composableFactory.create(537565824, ItemsContent(items), composer), composer, flags and 14 or 384)
                Divider.render(null, false, composer, 0, 3)
            }
            composer.endGroup()
            SectionSurface.invoke(sectionScope, 0L, composableFactory.create(919798651, ActionsContent(actions), composer), composer, flags and 14 or 384)
            composer.startGroup(1233140987)
            // The local copy lets the null check smart-cast.
            val button = actionButton
            if (button != null) {
                // Inline box layout holding the button divider
                val measurePolicy = BoxLayout.measurePolicy(ContentAlignment.Defaults.topStart, false)
                val keyHash = composer.keyHash()
                val locals = composer.localValues()
                val modifier = androidx.compose.ui.c.c(Modifier, composer)
                val factory = UiNode.Setters.nodeFactory
                if (composer.nodeApplier() == null) {
                    ComposeErrors.invalidApplier()
                }
                composer.startNode()
                // A new node is created on first composition and reused afterward.
                if (composer.isInserting()) {
                    composer.createNode(factory)
                } else {
                    composer.reuseNode()
                }
                NodeUpdater.set(composer, UiNode.Setters.setMeasurePolicy, measurePolicy)
                NodeUpdater.set(composer, UiNode.Setters.setLocals, locals)
                val setKeyHash = UiNode.Setters.setKeyHash
                // The key hash is written only on insert or when it differs from the remembered
                // value.
                if (composer.isInserting() || composer.rememberedValue() != keyHash) {
                    CompositionHelpers.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                NodeUpdater.set(composer, UiNode.Setters.setModifier, modifier)
                Divider.render(DividerType.BUTTON, false, composer, 6, 2)
                composer.endNode()
                SectionSurface.invoke(sectionScope, 0L, composableFactory.create(1663247923, ActionButtonContent(button), composer), composer, flags and 14 or 384)
            }
            composer.endGroup()
            composer.startGroup(1233151602)
            val footerInfo = footer
            if (footerInfo != null) {
                Divider.render(null, false, composer, 0, 3)
                SectionSurface.invoke(sectionScope, 0L, composableFactory.create(1390161001, FooterContent(footerInfo), composer), composer, flags and 14 or 384)
            }
            composer.endGroup()
            composer.startGroup(1233156529)
            // Only the divider depends on trailingItems; the surface below is always drawn.
            if (trailingItems.isNotEmpty()) {
                Divider.render(null, false, composer, 0, 3)
            }
            composer.endGroup()
            SectionSurface.invoke(
                sectionScope,
                0L,
                composableFactory.create(349619236, TrailingItemsContent(trailingItems), composer),
                composer,
                flags and 14 or 384
            )
        } else {
            composer.skipRest()
        }
    }
}
