/*
 * Composable lambda that draws header text from an optional string and model. It adds an icon slot
 * only when the model's icon resolves to a painter.
 */
package talnolor

class HeaderTextComposable(val text: String?, val model: TextModel?) : ComposeLambda3 {
    override fun invoke(scope: ModifierFactory, composer: ComposeContext, intValue: Int): Unit {
        // Skips only when the parameters are unchanged and the composer allows skipping.
        if ((intValue and 17) != 16 || !composer.canSkip()) {
            // A null text renders as an empty label.
            val label = text ?: ""
            val icon = IconPainters.resolve(model?.icon, composer)
            composer.startGroup(-1430919548)
            // When no icon resolves, null is passed, so the text is drawn with no icon content.
            val iconContent = if (icon != null) ComposableFactory.create(915241803, HeaderIconContent(icon), composer) else null
            composer.endGroup()
            // The iconContent built in the group above is passed in as the text's icon slot.
            TextComposable.render(null, label, null, null, null, null, iconContent, composer, 0, 125)
            return
        } else {
            composer.skipToEnd()
            return
        }
    }
}
