/*
 * Declares the editable properties of a message box element through the BaseProperties factory
 * methods, each keyed by a string name, with a default value for every enum property. The element
 * adds no contextual content, and its header text is its element name.
 */
package talnolor

import androidx.compose.runtime.Composable

object MessageBoxProperties : BaseProperties() {
    val elementName = "Messagebox"

    val variantProperty = getEnumProperty<MessageBoxVariant>("variant", MessageBoxVariant.DEFAULT)
    /**
     * Text may contain HTML markup.
     */
    val textProperty = getStringWithHtmlProperty("text")
    /**
     * Title is the only nullable string property here.
     */
    val titleProperty = getNullableStringProperty("title")
    val linkMessageProperty = getStringProperty("linkMessage")
    val hasLeftIconProperty = getBooleanProperty("hasLeftIcon")
    val hasRightIconProperty = getBooleanProperty("hasRightIcon")
    val sizeProperty = getEnumProperty<MessageBoxSize>("size", MessageBoxSize.DEFAULT)
    val stateProperty = getEnumProperty<MessageBoxState>("state", MessageBoxState.DEFAULT)
    val contentTypeProperty = getEnumProperty<ContentType>("contentType", ContentType.DEFAULT)

    override fun ContextualContent(): @Composable () -> Unit = {}

    override fun getHeaderText() = elementName
}
