/*
 * Describes, as a closed set of serializable variants, which kind of UI element a request filter
 * is shown as; each variant carries optional label text, content description, icon id and zoom
 * bounds, all defaulting to null. Because the interface is sealed and every variant is
 * @Serializable, kotlinx.serialization can encode and decode a RequestFilterUi polymorphically,
 * writing a discriminator that names the concrete variant.
 */
package de.talnolor.model

import kotlinx.serialization.Serializable

@Serializable
sealed interface RequestFilterUi {
    @Serializable
    data class Content(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi

    @Serializable
    data class ChipList(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi

    @Serializable
    data class List(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi

    @Serializable
    data class RadioGroup(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi

    @Serializable
    data class Switch(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi

    @Serializable
    data class CheckBox(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi

    @Serializable
    data class Slider(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi


    @Serializable
    data class Expandable(
        override val text: String? = null,
        val contentDescription: String? = null,
        override val iconId: String? = null,
        val minZoom: Int? = null,
        val maxZoom: Int? = null,
    ) : RequestFilterUi

    /**
     * Only text and iconId are reachable through the interface; the other fields need the concrete
     * type.
     */
    val text: String?
    val iconId: String?
}
