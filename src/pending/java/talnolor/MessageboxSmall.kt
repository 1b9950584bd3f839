/*
 * Registers the MessageboxSmall component's editable properties through ComponentBase helpers,
 * with both enum properties starting at DEFAULT, and renders MessageboxSmallContextualContent as
 * its contextual content.
 */
package talnolor

object MessageboxSmall : ComponentBase() {
    override val headerText =
        "MessageboxSmall"

    val variantProp =
        getEnumProperty<MessageboxVariant>(
            "variant",
            MessageboxVariant.DEFAULT
        )

    val textProp =
        getStringWithHtmlProperty("text")

    val hasIconProp =
        getBooleanProperty("hasIcon")

    val positionProp =
        getEnumProperty<MessageboxPosition>(
            "position",
            MessageboxPosition.DEFAULT
        )

    override fun ContextualContent(): @Composable () -> Unit = {
        MessageboxSmallContextualContent()
    }
}
