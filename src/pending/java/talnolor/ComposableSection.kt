/*
 * Composes a section that skips when unchanged and otherwise wraps a remembered SectionBody of
 * text, number and action in SectionSurface.Content.
 */
package talnolor

class ComposableSection(
    val text: String,
    val number: Int,
    val action: () -> Any?
) : (SectionScope, GroupComposer, Int) -> Unit {
    override fun invoke(scope: SectionScope, composer: GroupComposer, changed: Int) {
        var dirty = changed
        // When the scope's change bits (mask 6) are unset, the composer is asked: 4 records
        // changed, 2 unchanged.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Skip when nothing relevant changed since the last composition.
        if ((dirty and 0x13) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            composer.startGroup(1574374891)
            SectionSurface.Content(
                scope,
                0L,
                ComposableLambdas.remember(-375632940, SectionBody(text, number, action), composer),
                composer,
                (dirty and 0xe) or 0x180
            )
            composer.endGroup()
        }
    }
}
